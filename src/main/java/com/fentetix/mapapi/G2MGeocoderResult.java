/*
 * Parses a geocoding response into a list of G2MGeometry entries and draws them as markers on the
 * request's map view. The request's searchType chooses the shape of the response. An address
 * lookup yields one entry from the response object, and a point lookup yields one entry per
 * element of response.data. status holds the service's own status. error explains a failure: the
 * service's message, "parse error", or "network error" for an empty reply.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class G2MGeocoderResult {
	private String json = "";
	private G2MGeocoderRequest request = null;
	private String status = "";
	private String error = "";
	/**
	 * Non-null only when status was "ok"; drawMarkers draws nothing while it is null.
	 */
	private ArrayList<G2MGeometry> data = null;
	private G2MSearchRequest searchRequest = null;

	public G2MGeocoderResult(String json, G2MGeocoderRequest request) {
		this.json = json;
		this.request = request;
		if (!this.json.equals("")) {
			status = "";
			try {
				JSONObject jsonobj = new JSONObject(this.json);
				// A missing status key throws here, so the reply is reported as a parse error.
				status = jsonobj.getString("status");
				if (status.equals("ok")) {
					data = new ArrayList<G2MGeometry>();
					// 判断request的chaxunTYPE 为1 有多个结果 0有一个结果
					if (request.getSearchType().equals(
							G2MGeocoderRequest.TYPE_LOCATION_SOGOU)) {
						G2MGeometry geometry = new G2MGeometry();

						geometry.m_Address = jsonobj.getJSONObject("response")
								.getString("match");

						geometry.m_City = jsonobj.getJSONObject("response")
								.getString("city");

						geometry.m_Province = jsonobj
								.getJSONObject("response").getString(
										"province");
						// For an address lookup, the position comes from the reply's own x and y
						// values.
						geometry.m_Location = new Point(jsonobj
								.getJSONObject("response").getDouble("x"),
								jsonobj.getJSONObject("response").getDouble("y"));
						data.add(geometry);
					}
					if (request.getSearchType().equals(
							G2MGeocoderRequest.TYPE_LOCATION_LL)) {
						JSONArray dataArray = jsonobj.getJSONObject("response")
								.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							G2MGeometry geometry = new G2MGeometry();
							geometry.m_Address = dataArray.getJSONObject(i).getString(
									"address");
							geometry.m_City = dataArray.getJSONObject(i).getString(
									"city");
							geometry.m_Province = dataArray.getJSONObject(i).getString(
									"province");
							geometry.m_District = dataArray.getJSONObject(i).getString(
									"district");
							// Reverse results carry no coordinates, so entry i takes the request's
							// i-th point. The reply must have no more entries than the request has
							// points, or get(i) throws.
							geometry.m_Location = request.getLocation().get(i);
							data.add(geometry);
						}
					}
				} else {
					error = jsonobj.getJSONObject("response")
							.getJSONObject("error").getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure resets status to "", so it can never read "ok". data may still
				// hold entries added before the failure.
				status = "";
				error = "parse error";
			} finally {
				if (this.json.equals("")) {
					error = "network error";
				}
			}
		} else {
			error = "network error";
		}
	}

	/**
	 * Clears all overlays and adds one marker per entry, titled with its address. It then fits the
	 * view to a box that starts at the first location and grows through each later one.
	 */
	public void drawMarkers() {
		MapView mapView = request.getMapView();
		Bounds bounds = null;
		if (mapView != null && data != null) {
			mapView.getOverlays().clear();
			for (int i = 0; i < data.size(); i++) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.setPosition(data.get(i).m_Location);
				System.out.println(data.get(i).m_Location.toString());
				markerOptions.title = data.get(i).m_Address;
				System.out.println(data.get(i).m_Address);
				markerOptions.labelOptions = new LabelOptions();
				markerOptions.labelOptions.visible = true;
				markerOptions.labelOptions.align = Label.AlignType.BOTTOM;
				System.out.println(Label.AlignType.BOTTOM);
				markerOptions.styleId = "S1980";
				System.out.println("S1980");
				Marker marker = new Marker(markerOptions);
				mapView.getOverlays().add(marker);
				System.out.println("add marker successful");
				if (bounds == null) {
					bounds = new Bounds(data.get(i).m_Location.getX(), data
							.get(i).m_Location.getY(), data.get(i)
							.m_Location.getX(), data.get(i).m_Location
							.getY());
				} else {
					// 增大Bounds对象的范围，同时加上所有的点对象。
					bounds.extend(data.get(i).m_Location);
				}
			}
			// 自适应地调整地图的可缩放范围和中心：
			mapView.fitBounds(bounds);
		}
	}

	/**
	 * Clears all overlays, whether or not any data was parsed.
	 */
	public void removeMarkers() {
		MapView mapView = request.getMapView();
		if (mapView != null) {
			mapView.getOverlays().clear();
		}
	}

	public String getStatus() {
		return status;
	}

	public String getError() {
		return error;
	}

	public ArrayList<G2MGeometry> getData() {
		return data;
	}
}
