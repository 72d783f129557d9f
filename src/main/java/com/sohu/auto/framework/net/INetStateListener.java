/*
 * Callbacks that report the progress of one HTTP request through connect, send, receive, error or
 * cancel, each carrying the request and the ControlRunnable running it.
 */
package com.sohu.auto.framework.net;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.ErrorResponse;

/**
 * 网络状态回调: connect → send → receive, 或出错/取消.
 * onSend 和 onRecv 给出的是本次的字节块长度.
 */
public interface INetStateListener {
	public void onStartConnect(BaseHttpRequest request, ControlRunnable currentThread);

	public void onConnected(BaseHttpRequest request, ControlRunnable currentThread);

	/**
	 * contentLength is the size of the body about to be sent; the len values of the following
	 * onSend calls add up toward it.
	 */
	public void onStartSend(BaseHttpRequest request, ControlRunnable currentThread, int contentLength);

	public void onSend(BaseHttpRequest request, ControlRunnable currentThread, int len);

	public void onSendFinish(BaseHttpRequest request, ControlRunnable currentThread);

	/**
	 * contentLength is the announced size of the reply body, against which the onRecv chunk
	 * lengths count.
	 */
	public void onStartRecv(BaseHttpRequest request, ControlRunnable currentThread, int contentLength);

	public void onRecv(BaseHttpRequest request, ControlRunnable currentThread, int len);

	public void onRecvFinish(BaseHttpRequest request, ControlRunnable currentThread);

	/**
	 * err describes the failure; after it no further progress for this attempt is expected.
	 */
	public void onNetError(BaseHttpRequest request, ControlRunnable currentThread, ErrorResponse err);

	public void onCancel(BaseHttpRequest request, ControlRunnable currentThread);
}
