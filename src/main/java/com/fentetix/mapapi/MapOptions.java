/*
 * Holds the map's view settings: zoom, center, map type, bounds and control flags. applyJson
 * updates center, zoom, type and bounds from a JSON object, and toJavaScriptString writes the
 * settings, with the MapView's current width and height, as a JSON string. cloneOptions gives an
 * independent copy of most fields.
 */
package com.fentetix.mapapi;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class MapOptions extends Options {
	boolean mapControl = false;
	boolean scaleControl = true;
	boolean zoomControls = true;
	boolean indoorEnabled = false;
	boolean isTrafficEnabled = true;
	String mapType = "roadmap";
	
	Point center = new com.fentetix.mapapi.Point(
			12956000.0,
			4824875.0
		);
	Bounds bounds ;
	
	int zoom = 4;
	
	boolean draggable = true;
	private boolean dblclickable = true;
	int dragSpeed = 100;
	boolean localizer = false;

	private MapView mapView = null;
	
	public MapOptions(MapView parent){
		mapView = parent;
	}
	
	final int getZoom(){
		return zoom;
	}
	
	final void setZoom(int z){
		// Zoom values outside 0 to 18 are ignored, so 19 leaves the previous zoom in place;
		// applyJson goes through this check as well.
		if( z >= 0 && z <= 18 ){
			zoom = z;
		}
	}
	
	final Point getCenter(){
		return center;
	}
	
	final void setCenter(Point point){
		center = point;
	}
	
	final void setCenter(GeoPoint point){
		center = Convertor.translate(point);
	}
	
	final Bounds getBounds(){
		return bounds;
	}
	
	final void setMapType(String type){
		// Only these four names are accepted; any other value, including null, leaves mapType
		// unchanged.
		if ("roadmap".equals(type)){
			mapType = "roadmap";
		} else if ("satellite".equals(type)){
			mapType = "satellite";
		} else if ("hybrid".equals(type)){
			mapType = "hybrid";
		} else if ("edushimap".equals(type)){
			mapType = "edushimap";
		}
	}
	
	final String getMapType(){
		return mapType;
	}
	
	final boolean isSatellite(){
		// hybrid counts as satellite along with satellite itself.
		return "satellite".equals(mapType) || "hybrid".equals(mapType);
	}
	
	@Override
	public final void merge(Options options){
		
	}
	
	final void applyJson(JSONObject json) {
		Iterator<String> i = (Iterator<String>)json.keys();
		
		try {
			while (i.hasNext()) {
				String key = i.next();
				
				// Keys other than center, zoom, mapType and bounds are skipped. A JSONException
				// ends the loop, so later keys are not applied.
				if ("center".equals(key)) {
					Point point = Point.parse(json.getString(key));
					
					// An unparsable center or bounds keeps the old value instead of clearing it.
					if (point != null){
						center = point;
					}
				} else if ("zoom".equals(key)) {
					setZoom(json.getInt(key));
				} else if ("mapType".equals(key)) {
					setMapType(json.getString(key));
				} else if ("bounds".equals(key)) {
					Bounds bounds = Bounds.parse(json.getString(key));
					if (bounds != null){
						// The local bounds hides the field, which is why this. is needed.
						this.bounds = bounds;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final String toJavaScriptString() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("zoom", zoom);
			obj.put("draggable", draggable);
			obj.put("mapControl", mapControl);
			obj.put("scaleControl", scaleControl);
			// The type is written under the key mapTypeId, while applyJson reads it from mapType.
			obj.put("mapTypeId", mapType);
			obj.put("zoomControls", zoomControls);
			obj.put("localizer", localizer);
			obj.put("dblclickable", dblclickable);
			obj.put("width", mapView.getWidth());
			obj.put("height", mapView.getHeight());
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		// drop the closing brace so the center can be appended as raw JSON
		StringBuffer buffer = new StringBuffer(obj.toString());
		// For example, {"zoom":4,...} becomes {"zoom":4,...,"center":<center JSON>}.
		buffer.deleteCharAt(buffer.length() - 1);
		
		if (center != null) buffer.append(",\"center\":" + center.toJsonString());

		buffer.append("}");

		return buffer.toString();
	}
	
	@Override
	public final Options cloneOptions(){
		// dblclickable, indoorEnabled, isTrafficEnabled and dragSpeed are not copied and keep
		// their defaults in the copy.
		MapOptions mapOptions = new MapOptions(mapView);
		
		// bounds and center are cloned, so changing the copy does not change this object.
		if (bounds != null) mapOptions.bounds = bounds.clone();
		if (center != null) mapOptions.center = center.clone();
		
		mapOptions.draggable = draggable;
		mapOptions.mapControl = mapControl;
		mapOptions.mapType = mapType;
		mapOptions.zoomControls = zoomControls;
		mapOptions.scaleControl = scaleControl;
		mapOptions.zoom = zoom;
		mapOptions.localizer = localizer;
		
		return mapOptions;
	}
}
