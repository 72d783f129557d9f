package com.sohu.auto.framework.protocol;

/**
 * Starts as ERROR_UNKOWN with ERROR_DESC_NET; only setError(int, String) replaces the description.
 */
public class ErrorResponse implements BaseResponse{
	
	/**
	 * 参数有误.
	 */
	public static final int ERROR_PARAM_INVALID = 100000;

	/**
	 * 手机当前没有网络连接.
	 */
	public static final int ERROR_NET_NO_CONNECTION = 100001;
	
	/**
	 * 网络连接失败，请稍候再试.
	 */
	public static final int ERROR_NET_DISCONNECTED = 100002;
	
	/**
	 * 网络连接超时，请稍候再试.
	 */
	public static final int ERROR_NET_TIMEOUT = 100003;
	
	/**
	 * 服务器内部错误，请稍候再试.
	 */
	public static final int ERROR_SERVER = 100004;
	
	/**
	 * NULL返回来的内容.
	 */
	public static final int ERROR_NULL_RESULT = 100005;
	
	/**
	 * 返回内容协议解析错误.
	 */
	public static final int ERROR_PROTOTOL = 100006;
	
	/**
	 * 多线程问题
	 */
	public static final int ERROR_THREAD = 100007;
	
	/**
	 * 未知错误.
	 */
	public static final int ERROR_UNKOWN = 100008;
	
	public static final int ERROR_INVALID_RESULT = 100009;
	
	public static final int ERROR_CLIENT_NET_DISCONNECTED = 100010;
	/**
	 * 该用户无权限使用或者购买过期.
	 */
	public static final int ERROR_AUTHORITY = 100303;
	
	/**
	 * 您需要先登陆才可以继续.
	 */
	public static final int ERROR_SESSION_INVALID = 100305;
	
	public static final String ERROR_DESC_NET =  "您当前的网络好像有些问题";
	
	/** 错误类型. */
	private int errorType = ERROR_UNKOWN;

	/** 错误描述. */
	private String errorDesc = ERROR_DESC_NET;
	
	/**
	 * Instantiates a new error response.
	 */
	public ErrorResponse() {
	}
	
	/**
	 * Instantiates a new error response.
	 *
	 * @param type the type
	 */
	public ErrorResponse(int type) {
		// The description stays ERROR_DESC_NET, whatever the type.
		setError(type);
	}

	/**
	 * Instantiates a new error response.
	 *
	 * @param type the type
	 * @param desc the desc
	 */
	public ErrorResponse(int type, String desc) {
		// desc is stored as given, including null.
		setError(type, desc);
	}
	
	/**
	 * getErrorType.
	 * 
	 * @return int
	 */
	public final int getErrorType() {
		return errorType;
	}

	/**
	 * getErrorDesc.
	 * 
	 * @return String
	 */
	public final String getErrorDesc() {
		return errorDesc;
	}

	/**
	 * to set error with the given error description.
	 * 
	 * @param type
	 *            error type
	 * @param desc
	 *            desc
	 */
	public final void setError(int type, String desc) {
		this.errorType = type;
		this.errorDesc = desc;
	}

	/**
	 * to set error keeping the current error description.
	 * 
	 * @param type
	 *            error type
	 */
	public final void setError(int type) {
		// Leaves the current description, so it may no longer fit the new type.
		this.errorType = type;
	}
}
