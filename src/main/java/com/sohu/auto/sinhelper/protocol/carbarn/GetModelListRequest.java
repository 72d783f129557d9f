/*
 * Fetches the model list data file and marks the response for caching. The cache key is the plain
 * file URL, while the request itself adds a small random query. getCacheByRule accepts a cached
 * copy for a longer span than the brand list.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetModelListRequest extends BaseHttpRequest {
	@Override
	public BaseHttpResponse createResponse() {
		return new GetModelListResponse();
	}

	public GetModelListRequest(){
		setMethod(1);
		// (int)(Math.random()*10) adds a query value from 0 to 9, so the fetched URL varies while
		// the cache key below stays fixed.
		this.setAbsoluteURI("http://db.carinfo.example/attachment/data/model_list_pub.dat"+"?"+(int)(Math.random()*10));
		this.setCacheMethod(2);
		cacheData = new CacheData();
		cacheData.url = "http://db.carinfo.example/attachment/data/model_list_pub.dat";
		cacheData.request = "http://db.carinfo.example/attachment/data/model_list_pub.dat";
	}
	
	@Override
	public int needCacheResponse() {
		return 1;
	}
	
	// Cached data is reused for up to thirty days.
	@Override
	public boolean getCacheByRule(CacheData cacheData) {
		// Stays false when createDate does not parse, so an unreadable date makes the cache entry
		// rejected.
		boolean iscache = false;
		// This pattern must match the format createDate was stored in.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		try {
			Date oldDate = formatter.parse(cacheData.createDate);
			long interval = DateUtil.differDay(oldDate, curDate);
			// An interval of up to 30 days from DateUtil.differDay reuses the cache. An interval
			// of 31 rejects it.
			if (interval <= 30) {
				iscache = true;
			} else {
				iscache = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return iscache;
	}
}
