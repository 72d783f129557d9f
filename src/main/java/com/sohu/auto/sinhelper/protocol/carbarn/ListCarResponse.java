/*
 * Parses the LIST array of the garage response into Car objects.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.Car;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * extractBody returns false on any JSON error, and cars parsed before the bad item remain in
 * carList.
 */
public class ListCarResponse extends BaseJSONRsponse {

	public List<Car> carList = new ArrayList<Car>();

	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		try {
			JSONArray jsonArray = bodyElement.getJSONArray("LIST");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Car car = new Car();
				car.id = jsonObject.getString("id");
				car.brandId = jsonObject.getString("brandId");
				car.brandName = jsonObject.getString("brandName");
				car.modelId = jsonObject.getString("modelId");
				car.modelName = jsonObject.getString("modelName");
				car.carNum = jsonObject.getString("carNum");
				car.engineNum = jsonObject.getString("engineNum");
				// Only carDistinguishCode and ext may be absent and then become the empty string;
				// every other field is required and throws when missing.
				car.carDistinguishCode = jsonObject.optString("carDistinguishCode");
				car.buyDate = jsonObject.getString("buyDate");
				car.ext = jsonObject.optString("ext");
				carList.add(car);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
