/*
 * Turns the INTEGRALS_DETAIL array in the reply body into a list of Integral entries, one per
 * array element, copying five string fields from each.
 */
package com.sohu.auto.sinhelper.protocol.integral;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.Integral;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIntegralListResponse extends BaseJSONRsponse {
	public ArrayList<Integral> integrals;

	@Override
	protected boolean extractBody(JSONObject jsonObjBody) {
		try {
			// getJSONArray throws when the key is absent or is not an array, so a missing list
			// goes to the catch and makes the result false.
			JSONArray jsonArray = jsonObjBody.getJSONArray("INTEGRALS_DETAIL");
			if (jsonArray != null) {
				// The list is assigned before the loop, so if a later element lacks a field,
				// integrals keeps the entries read so far while extractBody returns false.
				integrals = new ArrayList<Integral>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Integral integral = new Integral();
					JSONObject object = (JSONObject) jsonArray.getJSONObject(i);
					integral.nodetag = object.getString("nodetag");
					integral.amount = object.getString("amount");
					integral.opetime = object.getString("opetime");
					// This value comes from the upper-case key INTEGRALS, unlike the lower-case
					// keys around it.
					integral.integral = object.getString("INTEGRALS");
					integral.jylx = object.getString("jylx");
					integrals.add(integral);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
