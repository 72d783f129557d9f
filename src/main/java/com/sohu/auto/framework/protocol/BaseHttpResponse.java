package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * http 请求的返回基类
 *
 */
public interface BaseHttpResponse extends BaseResponse{
	
	
	/**
	 * parseInputStream 请求回来的数据包整理成内部实例
	 * <p>Function: 请求回来的数据包整理成内部实例</p>
	 * <p>Description: 此时包含协议包解析，头部校验工作，转化为业务协议包</p>
	 * @param currentThread 当前线程标量
	 * @param request 当前响应服务器的具体请求参数
	 * @param inputstream 服务器返回输入流
	 * @param contentLen 数据内容长度；
	 * @param state  当前网络信兆接受返回接口
	 * @return ErrorResponse 错误信息，如果没有则为null
	 * @throws IOException 输入流异常
	 */
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request, InputStream inputstream, int contentLen, INetStateListener state)
	throws IOException;
	
	/**
	 * Parses a body already held as a string rather than a stream. contentLen comes from the
	 * caller and is not measured from content.
	 */
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request, String content, int contentLen, INetStateListener state)throws IOException;
	
	/**
	 * Returns the stream given to the stream overload, if any.
	 */
	public InputStream getInputStream();
	

	public int getLength();
	
	public String getResponseContent();
	
}
