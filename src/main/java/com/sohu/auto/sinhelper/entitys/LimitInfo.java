/*
 * Holds the limit rule, description, limit day and weekday, all as strings.
 */
package com.sohu.auto.sinhelper.entitys;

public class LimitInfo {
	public String limitRule;
	public String desc; 
	public String limitDay;
	public String weekDay;
}
