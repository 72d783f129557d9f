/*
 * Callback taking an ErrorResponse along with its request and the ControlRunnable passed in.
 */
package com.sohu.auto.framework.net;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.ErrorResponse;

public interface IErrorListener {
	
	public void onError(ErrorResponse errorResponse, BaseHttpRequest request,ControlRunnable thread);
}
