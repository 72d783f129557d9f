/*
 * Holds the input for a geocoding call, which is either an address with a city or a list of
 * points. It also carries the map view and client id that the search and result code read back.
 * searchType records which form was set last: "0" for an address lookup and "1" for a point
 * lookup. Each constructor and setter rewrites it.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;

public class G2MGeocoderRequest {
	public static final String TYPE_LOCATION_SOGOU = "0";
	public static final String TYPE_LOCATION_LL = "1";
	private MapView mapView = null;
	private String address = "";
	private String city = "";
	private ArrayList<Point> location = null;
	private ArrayList<GeoPoint> geoLocation = null;
	/**
	 * Tells the service how the points are given. The setters fill it with one of the two TYPE_
	 * constants, while the point constructor accepts any string.
	 */
	private String locationType = "";
	private String searchType = "";
	private String clientId="";

	public G2MGeocoderRequest() {

	}

	public G2MGeocoderRequest(String address, String city) {
		this.address = address;
		this.city = city;
		this.searchType = TYPE_LOCATION_SOGOU;
	}

	public G2MGeocoderRequest(ArrayList<Point> location, String locationType) {
		this.location = location;
		this.locationType = locationType;
		this.searchType = TYPE_LOCATION_LL;
	}

	public void setGeocoderRequest(String address, String city) {
		this.address = address;
		this.city = city;
		this.searchType = TYPE_LOCATION_SOGOU;
	}

	/**
	 * Clears any earlier GeoPoint list so that getLocationString emits these points, and marks
	 * them with type "0".
	 */
	public void setGeocoderRequestByPoint(ArrayList<Point> location) {
		this.location = location;
		this.geoLocation = null;
		this.locationType = TYPE_LOCATION_SOGOU;
		this.searchType = TYPE_LOCATION_LL;
	}

	/**
	 * Keeps the GeoPoints for the query string and also stores each one converted by
	 * Convertor.translate. The geocoding result then places entry i at converted point i.
	 */
	public void setGeocoderRequestByGeoPoint(ArrayList<GeoPoint> geoLocation,
			String locationType) {
		this.geoLocation = geoLocation;
		this.location = new ArrayList<Point>();
		for (GeoPoint geoPoint : geoLocation) this.location.add(Convertor.translate(geoPoint));
		this.locationType = TYPE_LOCATION_LL;
		this.searchType = TYPE_LOCATION_LL;
	}

	public String getSearchType() {
		return searchType;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getLocationType() {
		return locationType;
	}

	public ArrayList<Point> getLocation() {
		return location;
	}

	/**
	 * Joins points as x,y separated by semicolons, so (1,2),(3,4) gives "1.0,2.0;3.0,4.0". A
	 * non-null GeoPoint list replaces that string with latitude,longitude pairs.
	 */
	public String getLocationString() {
		String str = "";
		if (location != null)
			for (int i = 0; i < location.size(); i++) {
				Point p = location.get(i);
				if (i < location.size() - 1)
					str = str + p.getX() + "," + p.getY() + ";";
				else
					str = str + p.getX() + "," + p.getY();
			}
		if (geoLocation != null) {
			str = "";
			for (int i = 0; i < geoLocation.size(); i++) {
				GeoPoint p = geoLocation.get(i);
				if (i < geoLocation.size() - 1)
					str = str + p.getLatitude() + "," + p.getLongitude() + ";";
				else
					str = str + p.getLatitude() + "," + p.getLongitude();
			}
		}
		return str;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public MapView getMapView() {
		return mapView;
	}
	
	/**
	 * For null or empty input, returns false and keeps the current id; otherwise stores the id and
	 * returns true.
	 */
	public boolean setClientId(String clientId)
	{
		boolean result = false;
		if(clientId==null)
			return result;
		if(!clientId.equals(""))
		    result=true;
		if(!clientId.equals(""))
			this.clientId = clientId;
		return result;
	}

	public String getClientId() {
		return clientId;
	}
}
