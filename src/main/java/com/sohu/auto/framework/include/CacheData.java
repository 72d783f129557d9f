/*
 * Plain record of one cached request and response, with URL, user, date and length.
 */
package com.sohu.auto.framework.include;

public class CacheData {
	public int id;
	/**
	 * URL.
	 */
	public String url;
	
	public String userid;
	public String request;
	public String response;
	public String createDate;
	public int len;
}
