/*
 * Loads station data from the asset gasstation.dat into an in-memory list of SinopecGasStation
 * objects. The asset is read fully and passed through NSAEncrypt with KEY. The result is decoded
 * as UTF-8 JSON, and each element of its LIST array becomes one station. Callers run
 * parseGasStationJson and then read getSinopecGasStationList.
 */
package com.sohu.auto.sinhelper.utils;

import android.content.Context;

import com.sohu.auto.sinhelper.entitys.SinopecGasStation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasStationParseJsonUtils {

	private Context mContext;
	/**
	 * The list is never cleared, so calling parseGasStationJson twice leaves every station in it
	 * twice.
	 */
	private List<SinopecGasStation> sinopecGasStationList = new ArrayList<SinopecGasStation>();
	private InputStream mInputStream;
	private ByteArrayOutputStream mByteArrayOutputStream;

	private static final String KEY = "@aGJiZWnCtLL";

	public GasStationParseJsonUtils(Context context) {
		mContext = context;
	}

	public List<SinopecGasStation> getSinopecGasStationList() {
		return sinopecGasStationList;
	}

	public void parseGasStationJson() {
		try {
			mInputStream = mContext.getAssets().open("gasstation.dat");
			// available() only sets the starting buffer size; the loop reads 2048-byte chunks
			// until -1, so the whole asset is collected.
			mByteArrayOutputStream = new ByteArrayOutputStream(mInputStream.available());
			int len = -1;
			byte[] b = new byte[2048];
			while (-1 != (len = mInputStream.read(b))) {
				// 收集加载的数据
				mByteArrayOutputStream.write(b, 0, len);
			}
			mByteArrayOutputStream.flush();
			NSAEncrypt nsaEncrypt = new NSAEncrypt();
			// The assembled bytes go to G_EncryptData with the key bytes and mode 0. The returned
			// bytes must be UTF-8 JSON with a top-level LIST array, or a JSONException follows.
			byte[] bytes = nsaEncrypt.G_EncryptData(mByteArrayOutputStream.toByteArray(), KEY.getBytes(), 0);
			String jsonString = new String(bytes, "utf-8");

			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("LIST");
			for (int i = 0; i < jsonArray.length(); i++) {
				SinopecGasStation sinopecGasStation = new SinopecGasStation();
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				// optString with a "" default turns a missing field into an empty string instead
				// of an exception.
				sinopecGasStation.id = jsonObject2.optString("id", "");
				sinopecGasStation.lon = jsonObject2.optString("lon", "");
				sinopecGasStation.fullname = jsonObject2.optString("fullname", "");
				sinopecGasStation.uid = jsonObject2.optString("uid", "");
				sinopecGasStation.nearStreet = jsonObject2.optString("nearStreet", "");
				sinopecGasStation.lat = jsonObject2.optString("lat", "");
				sinopecGasStation.address = jsonObject2.optString("address", "");
				sinopecGasStation.openTime = jsonObject2.optString("openTime", "");
				sinopecGasStation.district = jsonObject2.optString("district", "");
				sinopecGasStation.tel = jsonObject2.optString("tel", "");
				sinopecGasStation.shortName = jsonObject2.optString("shortName", "");
				sinopecGasStation.oilCate =jsonObject2.optString("oilCate", "");
				sinopecGasStation.services = jsonObject2.optString("services", "");
				sinopecGasStation.autoAdd = jsonObject2.optString("autoAdd", "");
				sinopecGasStation.washCar = jsonObject2.optString("washCar", "");
				sinopecGasStationList.add(sinopecGasStation);
			}
		} catch (JSONException e) {
			// After a JSON or IO error the list keeps every station added before the failure, and
			// the streams are still closed in finally.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭流
			closeStream();
		}
	}

	/**
	 * Closes whichever streams are non-null; if the first close throws an IOException, the second
	 * close is skipped.
	 */
	private void closeStream() {
		try {
			if (mByteArrayOutputStream != null) {
				mByteArrayOutputStream.close();
			}
			if (mInputStream != null) {
				mInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
