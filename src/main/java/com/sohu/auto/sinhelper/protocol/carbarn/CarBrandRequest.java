/*
 * Fetches the brand-and-model script. The response is marked for caching, with the script URL as
 * the cache key. getCacheByRule accepts a cached copy while its createDate is recent enough, and
 * CarBrandResponse parses the script.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarBrandRequest extends BaseHttpRequest {
	@Override
	public BaseHttpResponse createResponse() {
		return new CarBrandResponse();
	}

	public CarBrandRequest() {
		setMethod(1);
		this.setAbsoluteURI("http://db.carinfo.example/attachment/js/new_model_sas.js");
		// The cache data keyed by URL is created here, so it exists before any cache lookup.
		this.setCacheMethod(2);
		cacheData = new CacheData();
		cacheData.url = "http://db.carinfo.example/attachment/js/new_model_sas.js";
		cacheData.request = "http://db.carinfo.example/attachment/js/new_model_sas.js";
	}

	@Override
	public int needCacheResponse() {
		return 1;
	}

	// Cached data is reused for up to two days.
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
			// An interval of 0, 1 or 2 days from DateUtil.differDay reuses the cache. An interval
			// of 3 rejects it.
			if (interval <= 2) {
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
