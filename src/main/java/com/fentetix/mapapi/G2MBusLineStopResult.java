/*
 * Parses a bus search response into page counters and two lists, bus lines and bus stops, and
 * draws them as markers on the request's map view. The constructor does all parsing up front. A
 * non-null "status" key selects the result path; otherwise the response.error id and message are
 * read and status becomes "error". Each feature under response.resultset.data.feature is sorted by
 * its subcategorytxt, and its Points.txt string is split into comma-separated coordinates. The
 * draw methods read the parsed lists and the request's MapView, and clear its overlays before
 * adding new markers.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class G2MBusLineStopResult {
	/**
	 * Supplies the MapView that the draw and remove methods use.
	 */
	private G2MBusLineStopRequest request = null;;
	private String json = "";
	/**
	 * Holds the response's own status string on success. It becomes "error" when the response
	 * carries an error or parsing throws, and stays "" when json is empty.
	 */
	private String status = "";
	private String errorId = "";
	private String errorMsg = "";
	private String areaName = "";
	private long curPage = 0; // 当前页数
	private long pageSize = 0;// 每页多少条
	private long pageCount = 0;// 一共多少页
	private long curResult = 0;// 当前页返回多少条
	private long resultCount = 0;// 一共有多少条结果
	/**
	 * Both lists stay null unless the response had a status key and parsing reached this point.
	 */
	private ArrayList<G2MBusStop> busStops = null;
	private ArrayList<G2MBusLine> busLines = null;

	public G2MBusLineStopResult(String json, G2MBusLineStopRequest request) {
		this.json = json;
		this.request = request;
		System.out.println(json);
		// An empty json string skips all parsing, so every field keeps its default and both lists
		// stay null.
		if (!this.json.equals("")) {
			status = "";
			try {
				JSONObject jsonobj = new JSONObject(this.json);
				// 如果json中有status则返回成功
				boolean status = jsonobj.isNull("status");
				System.out.println("the result is:" + status);
				if (status == false) {
					this.status = jsonobj.getString("status");
					areaName = jsonobj.getJSONObject("response").getString(
							"areaname");
					// All five page counters come from response.resultset and must be present as
					// numbers. A missing one throws a JSONException, which ends parsing with
					// status "error".
					curPage = jsonobj.getJSONObject("response").getJSONObject(
							"resultset").getLong("curpage");
					// 每页显示条数
					pageSize = jsonobj.getJSONObject("response").getJSONObject(
							"resultset").getLong("pagesize");
					// 总页数
					pageCount = jsonobj.getJSONObject("response")
							.getJSONObject("resultset").getLong("pagecount");
					// 当前展示条数
					curResult = jsonobj.getJSONObject("response")
							.getJSONObject("resultset").getLong("curresult");
					// 搜索总共条数
					resultCount = jsonobj.getJSONObject("response")
							.getJSONObject("resultset").getLong("resultcount");

					// The lists are created only after the counters are read, so a failure above
					// leaves both lists null.
					busStops = new ArrayList<G2MBusStop>();
					busLines = new ArrayList<G2MBusLine>();

					JSONArray jsonArray = jsonobj.getJSONObject("response")
							.getJSONObject("resultset").getJSONObject("data")
							.getJSONArray("feature");
					for (int i = 0; i < jsonArray.length(); i++) {
						String submodel = "";
						// 判断需要判断返回的公交线路或公交站点
						submodel = jsonArray.getJSONObject(i).getString(
								"subcategorytxt");
						System.out.println("the feature type is:" + submodel);
						// Only this exact text makes a bus line; every other subcategory,
						// including unknown ones, is parsed as a bus stop.
						if (submodel.equals("公交线路")) {
							// 车次路线
							G2MBusLine busLine = new G2MBusLine();
							// 设置基本信息
							busLine.m_Caption = jsonArray.getJSONObject(i)
									.getString("caption");
							busLine.m_Clustering = jsonArray.getJSONObject(i)
									.getString("clustering");
							busLine.m_CPID = jsonArray.getJSONObject(i)
									.getString("cpid");
							busLine.m_DATAID = jsonArray.getJSONObject(i)
									.getString("dataid");
							busLine.m_ID = jsonArray.getJSONObject(i).getString(
									"id");
							busLine.m_LabelStyleId = jsonArray.getJSONObject(i)
									.getJSONObject("Label").getString("style");
							busLine.m_SubCategoryTxt = submodel;
							busLine.m_StyleId = jsonArray.getJSONObject(i)
									.getJSONObject("Style").getString("id");
							// 点在线路上的具体的位置
							String pts = jsonArray.getJSONObject(i)
									.getJSONObject("Points").getString("txt");
							System.out.println("the feature pts is:" + pts);
							// An empty coordinate string leaves the line with no points.
							if (!pts.equals("")) {
								// 判断线路是否有坐标串
								if (pts.indexOf(",") > 0) {
									String[] pt = pts.split(",");
									// Values are taken as x,y pairs, so "1.5,2.5,3.5,4.5" gives
									// the points (1.5,2.5) and (3.5,4.5).
									for (int m = 0; m < pt.length; m = m + 2) {
										double x = Double.parseDouble(pt[m]);
										double y = Double
												.parseDouble(pt[m + 1]);
										Point point = new Point(x, y);
										System.out.println("the new point is:"
												+ point.toString());
										busLine.m_Points.add(point);
									}
								}
							}

							busLines.add(busLine);
						} else {
							// 公交站
							G2MBusStop busStop = new G2MBusStop();
							// 设置基本信息
							busStop.m_Caption = jsonArray.getJSONObject(i)
									.getString("caption");
							busStop.m_Clustering = jsonArray.getJSONObject(i)
									.getString("clustering");
							busStop.m_CPID = jsonArray.getJSONObject(i)
									.getString("cpid");
							busStop.m_DATAID = jsonArray.getJSONObject(i)
									.getString("dataid");
							busStop.m_ID = jsonArray.getJSONObject(i).getString(
									"id");
							busStop.m_LabelStyleId = jsonArray.getJSONObject(i)
									.getJSONObject("Label").getString("style");
							busStop.m_SubCategoryTxt = submodel;
							// Only stops read a busline field. A stop feature without it throws
							// and ends parsing, and features added before it remain in the lists.
							busStop.m_BusLine = jsonArray.getJSONObject(i)
									.getString("busline");
							busStop.m_StyleId = jsonArray.getJSONObject(i)
									.getJSONObject("Style").getString("id");

							// 点在线路上的具体的位置
							String pts = jsonArray.getJSONObject(i)
									.getJSONObject("Points").getString("txt");
							System.out.println("the feature pts is:" + pts);
							// A stop keeps only the first x,y pair of its coordinate string, so
							// "10.0,20.0" gives the point (10,20).
							String[] pt = pts.split(",");
							Point point = new Point(Double.parseDouble(pt[0]),
									Double.parseDouble(pt[1]));
							busStop.m_Point = point;
							busStops.add(busStop);
						}
					}
				}
				// 如果json中有error则显示错误
				if (status == true) {
					errorId = jsonobj.getJSONObject("response").getJSONObject(
							"error").getString("id");
					errorMsg = jsonobj.getJSONObject("response").getJSONObject(
							"error").getString("msg");
					this.status = "error";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				status = "error";
				errorMsg = e.getMessage();
			}
		}
	}

	public String getStatus() {
		return status;
	}
	
	public String getErrorId() {
		return errorId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getAreaName() {
		return areaName;
	}

	public long getCurPege() {
		return curPage;
	}

	public long getPegeSize() {
		return pageSize;
	}

	public long getPegeCount() {
		return pageCount;
	}

	public long getCurResult() {
		return curResult;
	}

	public long getResultCount() {
		return resultCount;
	}

	public ArrayList<G2MBusLine> getBusLines() {
		return busLines;
	}

	public ArrayList<G2MBusStop> getBusStops() {
		return busStops;
	}

	/**
	 * Replaces the map's overlays with one labelled marker per parsed stop, titled with its
	 * caption, then fits the view to the stops.
	 */
	public void drawBusStops() {
		MapView mapView = request.getMapView();
		Bounds bounds = null;
		if (mapView != null) {
			mapView.getOverlays().clear();
			for (int i = 0; i < busStops.size(); i++) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.setPosition(busStops.get(i).m_Point);
				markerOptions.title = busStops.get(i).m_Caption;
				markerOptions.labelOptions = new LabelOptions();
				markerOptions.labelOptions.visible = true;
				markerOptions.labelOptions.align = Label.AlignType.BOTTOM;
				markerOptions.styleId = "S1980";
				Marker marker = new Marker(markerOptions);
				mapView.getMapView().getOverlays().add(marker);
				// The first point starts a zero-size box at itself, and each later point widens it
				// through extend, so bounds ends as the smallest box around all stops.
				if (bounds == null) {
					bounds = new Bounds(busStops.get(i).m_Point.getX(),
							busStops.get(i).m_Point.getY(), busStops.get(i)
									.m_Point.getX(), busStops.get(i)
									.m_Point.getY());
				} else {
					// 增大Bounds对象的范围，同时加上所有的点对象。
					bounds.extend(busStops.get(i).m_Point);
				}
			}
			// 自适应地调整地图的可缩放范围和中心：
			mapView.fitBounds(bounds);
		}
	}

	/**
	 * Draws the given line's points as untitled markers and fits the view to them. The line need
	 * not come from this result's own list.
	 */
	public void drawOneBusLine(G2MBusLine line) {
		MapView mapView = request.getMapView();
		Bounds bounds = null;
		if (mapView != null) {
			mapView.getOverlays().clear();
			// The step of two marks every other point: five points give markers at indices 0, 2
			// and 4, and only those points enter the bounds.
			for (int i = 0; i < line.m_Points.size(); i = i + 2) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.setPosition(line.m_Points.get(i));
				markerOptions.title = "";
				markerOptions.labelOptions = new LabelOptions();
				markerOptions.labelOptions.visible = true;
				markerOptions.labelOptions.align = Label.AlignType.BOTTOM;
				markerOptions.styleId = "S1872";
				Marker marker = new Marker(markerOptions);
				mapView.getMapView().getOverlays().add(marker);
				if (bounds == null) {
					bounds = new Bounds(line.m_Points.get(i).getX(), line
							.m_Points.get(i).getY(), line.m_Points
							.get(i).getX(), line.m_Points.get(i).getY());
				} else {
					// 增大Bounds对象的范围，同时加上所有的点对象。
					bounds.extend(line.m_Points.get(i));
				}
			}
			// 自适应地调整地图的可缩放范围和中心：
			mapView.fitBounds(bounds);
		}
	}

	/**
	 * Clears every overlay on the map view, not only those this result added.
	 */
	public void removeBusLinesAndBusStops() {
		MapView mapView = request.getMapView();
		if (mapView != null) {
			mapView.getOverlays().clear();
		}
	}
}
