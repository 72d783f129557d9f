/*
 * Mutable holder for one position: coordinates, fix time, accuracy, a source tag taken from the
 * four type constants, GPS motion data and address text. setGeoPoint stamps the fix time, while
 * setGPSParame and setCellIDParame each force LocType to match the data they fill.
 */
package com.sohu.auto.sinhelper.location;

import java.util.Date;

/**
 * 目标点详细位置信息
 */
public class LocationPoint {
	public static final int GPS = 1;
	public static final int CELLID = 2;
	public static final int MANUAL = 3;
	public static final int WIFI = 4;
	public double Longitude = 0;
	public double Latitude = 0;
	public Date LocTime = null;						//定位时刻
	public double accuracy = 0;						//精确度
	/**
	 * Defaults to GPS, so a point built with the no-argument constructor counts as a GPS point
	 * until it is changed.
	 */
	public int LocType = GPS;					//定位类型

	public double altitude = 0;

	public float speed = 0;

	public float bearing = 0;

	public String country = "";
	public String country_code = "";
	public String region = "";
	public String city = "";
	public String street = "";
	public String street_number = "";

	public String access_token = "";
	
	public String premises = "";
	public String postal_codeString = "";
	
	public LocationPoint() {
		super();
	}
	/**
	 * Leaves LocTime null and accuracy at 0.
	 */
	public LocationPoint(float longitude, float latitude, int locType) {
		super();
		this.Longitude = longitude;
		this.Latitude = latitude;
		this.LocType = locType;
	}
	
	/**
	 * LocTime records the moment of this call, not the time of the underlying fix.
	 */
	public void setGeoPoint(double longitude, double latitude) {
		this.Longitude = longitude;
		this.Latitude = latitude;
		this.LocTime = new Date();
	}
	public void setGPSParame(double accuracy, double altitude, float bearing, float speed) {
		this.accuracy = accuracy;
		this.altitude = altitude;
		this.bearing = bearing;
		this.speed = speed;
		this.LocType = GPS;
	}
	public void setCellIDParame(String country, String country_code, String region,
			String city, String street, String street_number, double accuracy, String access_token) {
		this.country = country;
		this.country_code = country_code;
		this.region = region;
		this.city = city;
		this.street = street;
		this.street_number = street_number;
		this.accuracy = accuracy;
		this.access_token = access_token;
		this.LocType = CELLID;
	}
}
