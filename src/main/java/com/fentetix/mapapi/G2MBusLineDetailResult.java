/*
 * Represents one bus line detail lookup: the constructor parses the raw JSON, the getters expose
 * the results, and the two draw methods show stops on, or clear, the MapView taken from the
 * request. Line attributes come from response.resultset.busline, each DetailInfo entry from its
 * value field. The data.feature array is split by type into one G2MBusLine (L) and a list of
 * G2MBusStop (S). A non-null status marks success; a null or missing status sends the constructor
 * to response.error instead.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the bus line detail JSON in the constructor. When parsing fails partway, status is
 * "error" with the parse message; the fields already set keep their values and the rest keep
 * their defaults. busStops and busLine may stay null.
 */
public class G2MBusLineDetailResult {
	
	/**
	 * Used only to reach its MapView in the draw methods.
	 */
	private G2MBusLineDetaitRequest request = null;
	/**
	 * Must be non-null, since the constructor calls equals on it.
	 */
	private String rawResult = "";
	/**
	 * Empty when rawResult is empty, the server's value after a successful parse, or "error".
	 */
	private String status = "";
	private String errorId = "";
	private String errorMsg = "";
	private String city = "";
	private String ID = "";
	private String name = "";
	private String dataId = "";
	private String cpid = "";
	private String lineLength = "";
	private String startTime = "";
	private String endTime = "";
	private String filiale = "";
	private String fareType = "";
	private String isMonthlyTicketAllowed = "";	
	private String fullfare="";
	/**
	 * Stay null when rawResult is empty, when status is null, or when an exception comes before
	 * the feature loop.
	 */
	private ArrayList<G2MBusStop> busStops = null;
	private G2MBusLine busLine = null;
	
    public G2MBusLineDetailResult(String rawResult, G2MBusLineDetaitRequest request)
    {
    	this.rawResult = rawResult;
    	this.request = request;
    	System.out.println(rawResult);
    	// An empty response skips parsing entirely, leaving status empty and both containers null.
    	if(!this.rawResult.equals(""))
    	{
    		status = "";
    			JSONObject json;
				try {
					json = new JSONObject (this.rawResult);
					// isNull is true both for a missing key and for JSON null, so either case
					// takes the error branch below.
					Boolean isStatusNull = json.isNull("status");
					System.out.println("the result is:"+isStatusNull);
					if(!isStatusNull){
		    			status = json.getString("status"); 
		    			
		    			// Each getString or getJSONObject throws JSONException on a missing key,
		    			// which jumps to the catch and leaves every later field at its default.
		    			city = json.getJSONObject("response").getJSONObject("resultset").getString("city");
		    			ID = json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getString("id");
		    			name = json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getString("name");
		    			dataId = json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getString("dataid");
		    			cpid = json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getString("cpid");
		    			// DetailInfo entries are objects holding their text under value, for
		    			// example linelength.value.
		    			lineLength = json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("DetailInfo").getJSONObject("linelength").getString("value");
		    			startTime= json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("DetailInfo").getJSONObject("starttime").getString("value");
		    			endTime= json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("DetailInfo").getJSONObject("endtime").getString("value");
		    			filiale= json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("DetailInfo").getJSONObject("filiale").getString("value");
		    			fareType= json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("DetailInfo").getJSONObject("isunitarycarfare").getString("value");
		    			isMonthlyTicketAllowed= json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("DetailInfo").getJSONObject("iscommutationvalid").getString("value");
		    			fullfare = json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("DetailInfo").getJSONObject("carfare").getString("value");
		    			JSONArray features = json.getJSONObject("response").getJSONObject("resultset").getJSONObject("busline").getJSONObject("data").getJSONArray("feature");
		    			
		    			//获取busstops 和 busline
		    			busStops = new ArrayList<G2MBusStop>();
		    			// Created before the loop, so a response with no L feature still yields an
		    			// empty G2MBusLine, and one with no S feature an empty list.
		    			busLine = new G2MBusLine();
		    			for (int i=0 ; i < features.length(); i++) {  
		    			      String type = features.getJSONObject(i).getString("type");
		    			      // The type compares case-insensitively and features of other types
		    			      // are skipped; a second L feature overwrites the caption and ids but
		    			      // appends its points to the same list.
		    			      if(type.toUpperCase().equals("L"))
		    			      {
		    			    	  	 busLine.m_Caption = features.getJSONObject(i).getString("caption");
		    			    	  	 busLine.m_CPID= features.getJSONObject(i).getString("cpid");
		    			    	  	 busLine.m_DATAID= features.getJSONObject(i).getString("dataid");
		    			    	  	 busLine.m_ID= features.getJSONObject(i).getString("id");
		    			    	  	 busLine.m_LabelStyleId = features.getJSONObject(i).getJSONObject("Label").getString("style");
		    			    	  	 busLine.m_StyleId = features.getJSONObject(i).getJSONObject("Style").getString("id");
		    			    	  	 String pts = features.getJSONObject(i).getJSONObject("Points").getString("txt");
		    			    	  	 System.out.println("the feature pts is:"+pts);
		    			    	  	 
		    			    	  	// txt is a flat x,y,x,y list and must have a comma after its
		    			    	  	// first character; "1.0,2.0,3.0,4.0" gives the points (1,2)
		    			    	  	// and (3,4).
		    			    	  	if(!pts.equals("") && pts.indexOf(",")>0)
		    			    	  	{
		    			    	  		String[] points =pts.split(",");
		    			    	  		for(int j=0; j<points.length;j=j+2 )
		    			    	  		{
		    			    	  			Point p = new Point(Double.parseDouble(points[j]),Double.parseDouble(points[j+1]));
		    			    	  			System.out.println("the new point is:"+p.toString());
		    			    	  			busLine.m_Points.add(p);
		    			    	  		}
		    			    	  	}
		    			      }
		    			      if(type.toUpperCase().equals("S")){
		    			    	  G2MBusStop bs= new G2MBusStop();
		    			    	  bs.m_Caption = features.getJSONObject(i).getString("caption");
		    			    	  System.out.println("stop name:"+features.getJSONObject(i).getString("caption"));
		    			    	  bs.m_CPID = features.getJSONObject(i).getString("cpid");
		    			    	  bs.m_DATAID = features.getJSONObject(i).getString("dataid");
		    			    	  bs.m_ID = features.getJSONObject(i).getString("id");
		    			    	  bs.m_LabelStyleId = features.getJSONObject(i).getJSONObject("Label").getString("style");
		    			    	  // Each stop records the line name read above, which is why name
		    			    	  // is parsed before the features.
		    			    	  bs.m_BusLine = name;
		    			    	  bs.m_StyleId = features.getJSONObject(i).getJSONObject("Style").getString("id");
		    			    	  String pt = features.getJSONObject(i).getJSONObject("Points").getString("txt");
		    			    	  System.out.println("the feature pts is:"+pt);
		    			    	  // Only the first x,y pair of a stop's txt is used.
		    			    	  String[] point = pt.split(",");
		    			    	  bs.m_Point = new Point(Double.parseDouble(point[0]),Double.parseDouble(point[1]));
		    			    	  busStops.add(bs);
		    			    	  System.out.println("add one stop to basket");
		    			      }
		    			}   			
		    		}
		    		// status becomes "error" only after both error fields are read; a missing
		    		// error object goes to the catch, which also sets "error".
		    		if(isStatusNull){
		    			errorId = json.getJSONObject("response").getJSONObject("error").getString("id");
		    			errorMsg = json.getJSONObject("response").getJSONObject("error").getString("msg");
		    			status = "error";
		    		}		
				} catch (JSONException e) {
					e.printStackTrace();
					status = "error";
					errorMsg = e.getMessage();
				}   			
    	}
    }
    
    public String getStatus()
    {
    	return status;
    }
    
    public String getErrorId()
    {
    	return errorId;
    }
    
    public String getErrorMsg()
    {
    	return errorMsg;
    }
    
    public String getCity()
    {
    	return city;
    }
    
    public String getID()
    {
    	return ID;
    }
    
    public String getName()
    {
    	return name;
    }
    
    public String getDataId()
    {
    	return dataId;
    }
    
    public String getCPID()
    {
    	return cpid;
    }
    
    public String getLineLength()
    {
    	return lineLength;
    }
    
    public String getStartTime()
    {
    	return startTime;
    }
    
    public String getEndTime()
    {
    	return endTime;
    }
    
    public String getFiliale()
    {
    	return filiale;
    }
    
    public String getFareType()
    {
    	return fareType;
    }
    
    public String getIsMonthlyTicketAllowed()
    {
    	return isMonthlyTicketAllowed;
    }
    
    public String getFullfare()
    {
    	return fullfare;
    }
    
    /**
     * Returns the field itself rather than a copy, so changes by the caller show here too.
     */
    public G2MBusLine getBusLine()
    {
    	return busLine;
    }
    
    public ArrayList<G2MBusStop> getBusStops()
    {
    	return busStops;
    }
    
    /**
     * Clears the overlays of mapView, adds one marker per stop to the overlays of
     * mapView.getMapView() with the stop caption as title, a visible label aligned to the bottom
     * and style S1980, then fits the view to a box around all stops. Does nothing when the request
     * has no MapView.
     */
    public void drawBusStops()
    {
    	MapView mapView = request.getMapView();
    	if(mapView != null)
    	{
    		mapView.getOverlays().clear();
    		System.out.println("size:"+busStops.size());
    		Bounds busStopBounds = null;
    		for(int i=0; i<busStops.size(); i++)
    		{
    			MarkerOptions options = new MarkerOptions();  
    			System.out.println("marker name:"+busStops.get(i).m_Caption);
    			options.setPosition(busStops.get(i).m_Point);
    			options.title = busStops.get(i).m_Caption;
    			options.labelOptions = new LabelOptions();
    			options.labelOptions.visible = true;
    			options.labelOptions.align = Label.AlignType.BOTTOM;
    			options.styleId = "S1980";
    			Marker marker = new Marker(options);
    		    mapView.getMapView().getOverlays().add(marker);
    		    // Seeding the box at the first stop's point, not at zeros, keeps the origin out of
    		    // it: stops (2,5) and (4,3) give the box 2,3,4,5.
    		    if(busStopBounds == null)
    		    {
    		    	busStopBounds = new Bounds(busStops.get(i).m_Point.getX(), busStops.get(i).m_Point.getY(),busStops.get(i).m_Point.getX(), busStops.get(i).m_Point.getY());
    		    }
    		    else
    		    {
    		    	busStopBounds.extend(busStops.get(i).m_Point);
    		    }
    		}
    		System.out.println("drawBusStops finished");
    		 // With an empty stop list, busStopBounds is still null when passed here.
    		 mapView.fitBounds(busStopBounds);
    	}
    	
    }
    
    public void removeBusLinesAndBusStops()
    {
    	MapView mapView = request.getMapView();
    	if(mapView != null)
    	{
    		mapView.getOverlays().clear();
    	}
    }
}
