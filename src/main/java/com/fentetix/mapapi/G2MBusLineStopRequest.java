/*
 * Carries the inputs for a bus search: a MapView, the query text, paging, the city and the client
 * id. setWhat and setClientId store only non-null, non-empty strings, keep the old value otherwise
 * and return whether they stored the new one. The other setters store whatever they are given.
 */
package com.fentetix.mapapi;

public class G2MBusLineStopRequest {
	private MapView mapView = null;
	private String what = "";
	/**
	 * Paging starts at page 1 with ten results per page by default, and the setters do not check
	 * the range.
	 */
	private long pageIndex = 1;
	private long pageSize = 10;
	private String city = "";
	private String clientId = "";
	
	public void setMapView(MapView mapView)
	{
		this.mapView = mapView;
	}
	
	public MapView getMapView()
	{
		return mapView;
	}
	
	public boolean setWhat(String what)
	{
		boolean ret = false;
		if((what == null)|| (what.equals("")))
		{
			ret = false;
		}
		else
		{
			ret = true;
		}
		
		if(what != null && !what.equals(""))
		{
			this.what= what;
		}
		
		return ret;			
	}
	
	public String getWhat()
	{
		return what;
	}
	
	public void setPageIndex(long pageIndex)
	{
		this.pageIndex = pageIndex;
	}
	
	public long getPageIndex()
	{
		return pageIndex;
	}
	
	public void setPageSize(long pageSize)
	{
		this.pageSize = pageSize;
	}
	
	public long getPageSize()
	{
		return pageSize;
	}
	
	public void setCity(String city)
	{
		this.city = city;
	}
	
	public String getCity()
	{
		return city;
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
