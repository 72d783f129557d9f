/*
 * Splits the comma-separated AVALIBLE_DATE value into a list of date strings, in order.
 */
package com.sohu.auto.sinhelper.protocol.account;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDateRangeResponse extends BaseJSONRsponse {

	public List<String> avalibleDate;
	
	@Override
	protected boolean extractBody(JSONObject bodyElement) {
		
		String dates = bodyElement.optString("AVALIBLE_DATE");
		// optString gives an empty string for a missing key. Then avalibleDate stays null, while
		// extraction still reports success.
		if (dates!=null && !dates.equals("")){
			avalibleDate = new ArrayList<String>();
			String[] dateArray = dates.split(",");
			for (int i=0;i<dateArray.length;i++){
				avalibleDate.add(dateArray[i]);
			}
		}
		return true;
	}

}
