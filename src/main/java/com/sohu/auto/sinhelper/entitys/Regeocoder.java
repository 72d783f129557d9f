/*
 * Reverse-geocoding result holding province, city and address strings.
 */
package com.sohu.auto.sinhelper.entitys;

public class Regeocoder {
	public String province;
	public String city;
	public String address;
}
