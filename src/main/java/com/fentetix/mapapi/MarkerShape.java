/*
 * Holds a marker shape as a coordinate list and a type string; MarkerOptions clones it and embeds
 * its JSON.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkerShape {

	public List <Integer> coord;
    public String type;
	
	@Override
	protected Object clone() {
	    MarkerShape shape = new MarkerShape();
	    if (null != this.coord) {
	        // The coordinate list is copied, so changes to either shape's list do not reach the
	        // other.
	        shape.coord = new ArrayList<Integer>(this.coord);
	    }
	    shape.type = this.type;
	    return shape;
	}
	
	final String toJsonString() {
		JSONObject object = new JSONObject();
		try {
			object.put("coord",new JSONArray(this.coord));
			object.put("type", this.type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

}
