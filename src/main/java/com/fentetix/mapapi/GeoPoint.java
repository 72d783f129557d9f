/*
 * Latitude/longitude pair kept both in degrees and as integer millionths of a degree. Each
 * constructor derives the other form. Equality and hashing use only the integer pair, which
 * toString emits as 'lat,lng'.
 */
package com.fentetix.mapapi;

public class GeoPoint{
	private int latitudeE6 = 0;
	private int longitudeE6 = 0;
	
	private double latitude = 0;
	private double longitude = 0;
    
	public GeoPoint(int latitudeE6, int longitudeE6) {
    	
    	// A longitude of exactly -180000000 is stored as 180000000, so both of those inputs
    	// produce equal points.
    	if(longitudeE6 == -180000000)
    		longitudeE6 *= -1;
    	this.latitudeE6 = latitudeE6;
    	this.longitudeE6 = longitudeE6;
    	this.latitude = (double)latitudeE6 / 1E6;
    	this.longitude = (double)longitudeE6 / 1E6;
    }

	GeoPoint(double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
		// The cast truncates toward zero, so 39.9999999 gives 39999999 rather than 40000000.
		this.latitudeE6 = (int)(latitude * 1E6);
		this.longitudeE6 = (int)(longitude * 1E6);
	}
	
    public int getLatitudeE6(){
    	return latitudeE6;
    }
    public int getLongitudeE6(){
    	return longitudeE6;
    }
    final double getLatitude(){
    	return latitude;
    }
    final double getLongitude(){
    	return longitude;
    }
    
    @Override 
    public int hashCode(){
    	// Hashes the same 'lat,lng' text that equals effectively compares, which keeps hashCode
    	// consistent with equals.
    	return toString().hashCode();
    }
    
    @Override
    public String toString(){
    	StringBuilder builder = new StringBuilder(String.valueOf(latitudeE6));
		builder.append(",").append(longitudeE6);
		return builder.toString();
    }
    
    @Override
    public boolean equals(Object object){
    	boolean isEqual = false;
    	if(object instanceof GeoPoint){
    		GeoPoint other = (GeoPoint) object;
    		if(this.latitudeE6 == other.latitudeE6 && this.longitudeE6 == other.longitudeE6)
    			isEqual = true;
    	}
    	return isEqual;
    }
    
    final String toJavaScriptLatLng() {
		// Builds a script constructor call from the degree values, not the E6 integers.
		StringBuilder builder = new StringBuilder("new sogou.maps.LatLng(");
		builder.append(latitude).append(",").append(longitude).append(")");
		return builder.toString();
	}
}
