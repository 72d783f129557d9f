/*
 * Has the same three address fields as Regeocoder, kept as a separate type.
 */
package com.sohu.auto.sinhelper.entitys;

public class SogouRegeocoder {
	public String province;
	public String city;
	public String address;
}
