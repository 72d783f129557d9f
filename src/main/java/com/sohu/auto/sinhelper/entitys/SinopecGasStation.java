/*
 * Serializable gas-station record with location and service details as strings; toString shows the
 * short name.
 */
package com.sohu.auto.sinhelper.entitys;

import java.io.Serializable;

public class SinopecGasStation  implements Serializable{
	public String id;
	public int _id;
	public String uid;
	public String lat;
	public String lon;
	public String fullname;
	public String shortName;
	public String address;
	public String openTime;
	public String tel;
	public String nearStreet;
	public String district;
	public String washCar;
	public String oilCate;
	public String services;
	public String autoAdd;

	/**
	 * The distances are doubles, while lat and lon stay strings and must be parsed before any
	 * arithmetic.
	 */
	public double distance;
	
	public double moveDistance;
@Override
	public String toString() {
		return shortName;
	}
}
