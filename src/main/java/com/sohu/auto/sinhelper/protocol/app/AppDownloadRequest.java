/*
 * Builds a plain HTTP request for whatever absolute URL it is given. It sets no request id or
 * cache data, and an AppDownloadResponse handles the reply.
 */
package com.sohu.auto.sinhelper.protocol.app;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class AppDownloadRequest extends BaseHttpRequest {
	
	@Override
	public BaseHttpResponse createResponse() {
		return new AppDownloadResponse();
	}
	
	public AppDownloadRequest(String url) {
		super();
		setAbsoluteURI(url);
		setMethod(1);
	}

}
