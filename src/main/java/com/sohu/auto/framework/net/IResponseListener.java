/*
 * Callback receiving a BaseHttpResponse together with the BaseHttpRequest it answers and the
 * ControlRunnable passed in.
 */
package com.sohu.auto.framework.net;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public interface IResponseListener {
	
	/**
	 * onResponse
	 * <p>Function: http 请求之后的执行</p>
	 * @param response
	 */
	public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable thread);
}
