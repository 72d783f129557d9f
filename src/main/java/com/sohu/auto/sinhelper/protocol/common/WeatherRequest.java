/*
 * Builds the request for a three-day weather forecast of one area code and decides when a cached
 * reply may be reused. The constructor puts today's date, as an eight-digit yyyyMMdd string, into
 * the URL and splits the same pieces into a cache key. getCacheByRule accepts a cached entry only
 * when its createDate parses and passes every field and age check below; otherwise the entry is
 * not reused.
 */
package com.sohu.auto.sinhelper.protocol.common;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherRequest extends BaseHttpRequest{
	
	/**
	 * Hours; the age check below turns 8 into 8 * 60 * 60 * 1000 = 28,800,000 ms.
	 */
	public final static int CACHE_TIME = 8;

	public WeatherRequest(String admincode) {
		// Formats in the device's default time zone, so the date in the URL changes at local
		// midnight.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");     
		Date curDate = new Date(System.currentTimeMillis());
		String requestTime = formatter.format(curDate);
		setMethod(1);
		
		setAbsoluteURI("http://m.sohu.com/weather/cms/" + requestTime + "/" + admincode + ".3days.json");
		setCacheMethod(2);
		
		cacheData = new CacheData();
		// The date-free URL plus a date-bearing request name form the cache key, so an entry
		// stored under another day's date never matches today's request string.
		cacheData.url = "http://m.sohu.com/weather/cms/" + admincode;
		cacheData.request = requestTime + ".3days.json";
	}

	@Override
	public BaseHttpResponse createResponse() { return new WeatherResponse(); }
	@Override
	public int needCacheResponse() { return 1; }
	@Override
	public boolean getCacheByRule(CacheData cacheData)
	{
		// Stays false unless the parse succeeds and all five conditions hold; a negative age,
		// meaning a createDate later than now, is rejected.
		boolean ret = false;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");    
		Date curDate = new Date(System.currentTimeMillis());
		try {
			// createDate must use the "yyyyMMdd HH:mm:ss" layout; a ParseException is only logged,
			// and the method returns false.
			Date oldDate = formatter.parse(cacheData.createDate);
			// cached data is valid for CACHE_TIME hours on the same day
			if (curDate.getYear() == oldDate.getYear()
					&& curDate.getMonth() == oldDate.getMonth() 
					&& curDate.getDay() == oldDate.getDay() 
					&& curDate.getTime() - oldDate.getTime() <= CACHE_TIME * 60 * 60 *1000
					&& (curDate.getTime() - oldDate.getTime()) >= 0)
				ret = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
