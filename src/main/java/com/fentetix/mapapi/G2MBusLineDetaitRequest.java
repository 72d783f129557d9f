/*
 * Carries the inputs for a bus line detail lookup: the MapView that G2MBusLineDetailResult draws
 * on, the line id and the client id. setClientId keeps the old value when given null or an empty
 * string, and returns whether it stored the new one.
 */
package com.fentetix.mapapi;

public class G2MBusLineDetaitRequest {
	
	private MapView mapView = null;
	private String lineId = "";
	private String clientId = "";
	
	public void setMapView(MapView mapView)
	{
		this.mapView = mapView;
	}
	
	public MapView getMapView()
	{
		return mapView;
	}
	
	public void setLineId(String id)
	{
		lineId = id;
	}
	
	public String getLineId()
	{
		return lineId;
	}
	
	public boolean setClientId(String clientId)
	{
		boolean ret = false;
		
		if((clientId == null)|| (clientId.equals("")))
		{
			ret = false;
		}
		else
		{
			ret = true;
		}
		
		if(clientId != null && !clientId.equals(""))
		{
			this.clientId = clientId;
		}
		
		return ret;
	}
	
	public String getClientId()
	{
		return clientId;
	}
	
	
	
}
