package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.include.CacheData;

/**
 * 违章查询, 与 PeccanyQueryRequest 相同, 但有缓存时直接使用缓存 (同一缓存 key).
 */
public class PeccanyQueryFromCacheRequest extends PeccanyQueryRequest {

	public PeccanyQueryFromCacheRequest(int where, String carNum, String engineNum) {
		super(where, carNum, engineNum);
	}

	// 缓存中的结果总是可用, 没有缓存时才联网查询
	@Override
	public boolean getCacheByRule(CacheData data) {
		return true;
	}

}
