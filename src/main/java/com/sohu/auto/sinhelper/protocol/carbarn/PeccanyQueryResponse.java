/*
 * Turns a JSON body whose "WZCX" array holds one object per record into Peccancy entries appended
 * to peccanyList. Each record must carry every key read below. A missing key throws, and the
 * method prints the error and returns false while keeping the entries already added.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;
import com.sohu.auto.sinhelper.entitys.Peccancy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeccanyQueryResponse extends BaseJSONRsponse {

    public ArrayList<Peccancy> peccanyList = new ArrayList<Peccancy>();
    public int lastPeccanyNum;

    @Override
    protected boolean extractBody(JSONObject bodyElement) {
        try {

            JSONArray peccanyArray = bodyElement.getJSONArray("WZCX");
            // Only a reply not taken from cache updates the count, so a cached replay leaves it at
            // its earlier value, which is 0 on a new object.
            if (!isGetFromCache) {
                lastPeccanyNum = peccanyArray.length();
            }
            int len = peccanyArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject peccanyoObject = peccanyArray.getJSONObject(i);
                Peccancy peccany = new Peccancy();
                peccany.content = peccanyoObject.getString("content");
                peccany.datestr = peccanyoObject.getString("datestr");
                peccany.area = peccanyoObject.getString("area");
                peccany.status = peccanyoObject.getString("status");
                peccany.penalty = peccanyoObject.getString("penalty");
                peccany.deductScore = peccanyoObject.getString("deductScore");
                peccany.breakrulesCode = peccanyoObject.getString("breakrulesCode");
                String deal = peccanyoObject.getString("deal");
                // Unescapes only &lt; and &gt;. Other entities stay as they are.
                if (deal != null && !deal.equals("")) {
                    deal = deal.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                }
                peccany.deal = deal;
                // peccanyList is never cleared, so calling extractBody twice on one object appends
                // the records again.
                peccanyList.add(peccany);
            }

            return true;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return false;
    }

}
