package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * http 请求的基类. method 1 为 GET, 2 为 POST (没有设置时为 POST).
 * headers 和 contentLength 由 ControlRunnable 填入服务器返回的值.
 */
public abstract class BaseHttpRequest {
	public static final int METHOD_POST = 2;

	private String mAbsoluteURI;
	private int mMethod = METHOD_POST;
	private int mCacheMethod = 0;

	public CacheData cacheData;
	public String requestId;
	/** 服务器返回的头部, 从不为 null */
	public Header[] headers = new Header[0];
	/** 服务器返回的内容长度, 未知时为 0 */
	public int contentLength;

	public BaseHttpRequest() {
	}

	public abstract BaseHttpResponse createResponse();

	public void setAbsoluteURI(String uri) {
		mAbsoluteURI = uri;
	}

	public String getAbsoluteURI() {
		return mAbsoluteURI;
	}

	public void setMethod(int method) {
		mMethod = method;
	}

	public int getMethod() {
		return mMethod;
	}

	public void setCacheMethod(int cacheMethod) {
		mCacheMethod = cacheMethod;
	}

	/**
	 * 0 不缓存; 1 缓存按 getCacheByRule 有效时直接使用, 否则联网并保存; 2 联网并保存, 断网时使用缓存.
	 */
	public int needCacheResponse() {
		return mCacheMethod;
	}

	/** 缓存是否仍然有效 */
	public boolean getCacheByRule(CacheData cacheData) {
		return false;
	}

	/** 额外的请求头部, 每行为 {name, value} */
	public String[][] getExtraHeaders() {
		return null;
	}

	public boolean isNeedUserAgent() {
		return true;
	}

	/** POST 的表单参数 */
	public List<NameValuePair> getPostParams() {
		return null;
	}

	/** 写 POST 内容, 默认为表单编码的 getPostParams() */
	public void fillOutputStream(ControlRunnable currentThread, OutputStream out, INetStateListener state)
			throws IOException {
		List<NameValuePair> params = getPostParams();
		if (params != null) {
			new UrlEncodedFormEntity(params, "UTF-8").writeTo(out);
		}
	}

	/** 服务器返回业务错误时调用 */
	public void uploadError(ErrorResponse errorResponse) {
	}
}
