/*
 * Parses a successful POI search response into markers and optional center values, then draws them
 * on the request's map view. The constructor parses everything at once. On a JSON error it prints
 * the trace and keeps only what was read before the failure. drawMarkers and removeMarkers rely on
 * the request given at construction to supply the map view.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class G2MSearchResultData {
	private Point centerXY = null;	//中心点坐标
	private Marker centerPoint = null;	//中心点对象
	private ArrayList<Marker> markers = null;//返回数据
	private G2MSearchRequest request = null;	//请求对象
	private String json = "";
	
	public G2MSearchResultData(String m_Json, G2MSearchRequest m_Request) {
		json = m_Json;
		request = m_Request;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Markers are built only when status is 'ok' and resultcount is above 0; otherwise
			// markers stays null. A missing response or data object throws into the catch.
			if(jsonObject.getString("status").equals("ok") && jsonObject.getJSONObject("response").getJSONObject("data").getLong("resultcount") > 0) {
				markers = new ArrayList<Marker>();
				
				// 获取Json数组
				JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONObject("data").getJSONArray("feature");

				for(int i = 0; i < jsonArray.length(); i++) {
					String caption = jsonArray.getJSONObject(i).getString("caption");
					// Each marker is placed at the minx/miny corner of its feature's bounds.
					double x = jsonArray.getJSONObject(i).getJSONObject("bounds").getDouble("minx");
					double y = jsonArray.getJSONObject(i).getJSONObject("bounds").getDouble("miny");
					
					Marker marker = new Marker();
					marker.setPosition(new Point(x, y));
					marker.setTitle(caption);
					markers.add(marker);
				}
				
				// 获取中心坐标
				if(jsonObject.getJSONObject("response").has("centerxy")) {
					JSONObject jsonTmp = jsonObject.getJSONObject("response").getJSONObject("centerxy");
					centerXY = new Point(jsonTmp.getDouble("x"), jsonTmp.getDouble("y"));
				}
				
				// 获取中心点
				if(jsonObject.getJSONObject("response").has("centerpoint")) {
					JSONObject jsonTmp= jsonObject.getJSONObject("response").getJSONObject("centerpoint");
					centerPoint = new Marker();
					centerPoint.setPosition(new Point(jsonTmp.getDouble("x"), jsonTmp.getDouble("y")));
					centerPoint.setTitle("中心点");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能：将POI检索的结果反映到地图上
	 */
	public void drawMarkers() {
		// Starts null and is grown to enclose every marker position; if markers is null, the loop
		// is skipped and fitBounds receives null.
		Bounds bounds = null;
		MapView mapView = request.getMapView();
		
		if(mapView != null) {
			if(markers != null) {
				// 移除相关的覆盖物
				mapView.getOverlays().clear();
						
				for(int i = 0; i < markers.size(); i++) {
					MarkerOptions options = new MarkerOptions();
					options.setPosition(markers.get(i).getPosition());
					options.title = markers.get(i).getTitle();
					options.labelOptions = new LabelOptions();
					options.labelOptions.visible = true;
					options.labelOptions.align = Label.AlignType.BOTTOM;
					// Style IDs are numbered by list position, so the first three markers get
					// 'S1890', 'S1891' and 'S1892'.
					options.styleId = "S189" + i;
					
					Marker marker = new Marker(options);
					mapView.getMapView().getOverlays().add(marker);
					
					// 增加范围
					if(bounds == null) {
						// The first marker seeds a zero-size box at its own position, and each
						// later marker extends it.
						bounds = new Bounds(markers.get(i).getPosition().getX(), markers.get(i).getPosition().getY(), 
								markers.get(i).getPosition().getX(), markers.get(i).getPosition().getY());
					} else {
						bounds.extend(markers.get(i).getPosition());
					}
				}
			}
			
			// 适应范围
			mapView.fitBounds(bounds);
		}
	}
	
	/**
	 * 功能：删除所有的覆盖物
	 */
	public void removeMarkers() {
		MapView mapView = request.getMapView();
		if(mapView != null) {
			// Clears every overlay in the view's collection, not only those added by drawMarkers.
			mapView.getOverlays().clear();
		}
	}
	
	/**
	 * 功能：获取中心点坐标
	 */
	public Point getCenterXY() {
		return centerXY;
	}
	
	public Marker getCenterPoint() {
		return centerPoint;
	}
	
	public ArrayList<Marker> getMarkers() {
		return markers;
	}
}
