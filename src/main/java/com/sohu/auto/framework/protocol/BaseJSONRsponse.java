/*
 * Turns a server reply, either a live InputStream or cached text, into a JSONObject, checks its
 * STATUS field and hands accepted documents to the subclass's extractBody. Both parse methods
 * return null on success, or else an ErrorResponse: ERROR_PROTOTOL for unparsable JSON, an
 * unreadable status or a rejected body, the server's own code for status 1, and ERROR_NULL_RESULT
 * for status 2. The stream path first records a session id and a charset from the request headers.
 */
package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSONRsponse implements BaseHttpResponse {

	private InputStream inputStream = null;
	private int len;
	/**
	 * False after the stream overload runs, true after the string overload.
	 */
	public  boolean isGetFromCache = false;//是否是从缓存获取的
	/**
	 * Set only by the stream decode; the string overload leaves it unchanged.
	 */
	private String responseContent;
	
	/**
	 * Replaced only when a Content-Type header holds charset=, so a charset found in one call
	 * stays for later calls.
	 */
	private String charset ="GBK";
	
	/* (non-Javadoc)
	 * @see com.sohu.auto.framework.protocol.BaseHttpResponse#parseInputStream(com.sohu.auto.framework.net.ControlRunnable, com.sohu.auto.framework.protocol.BaseHttpRequest, java.io.InputStream, int, com.sohu.auto.framework.net.INetStateListener)
	 */
	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,BaseHttpRequest request, InputStream inputstream, int contentLen,
			INetStateListener state) throws IOException {
		this.inputStream = inputstream;
		this.len = contentLen;
		this.isGetFromCache = false;
		// request.headers must be non-null or the loop throws; the first header named SessionId,
		// in any case, updates the shared ClientSession.
		Header[] headers = request.headers;
		for(int i=0;i<headers.length;i++){
			if(headers[i].getName().equalsIgnoreCase("SessionId")){
				ClientSession.getInstance().setSessionId(headers[i].getValue());
				break;
			}
		}
		
		for(int j=0;j<headers.length;j++){
			if(headers[j].getName().equalsIgnoreCase("Content-Type")){
				String conenttype = headers[j].getValue();
				if(conenttype.contains("charset=")){
					 // Takes the text after charset=, e.g. "text/html; charset=UTF-8" gives
					 // "UTF-8".
					 charset = conenttype.split("charset=")[1];
				}
				break;
			}
		}
		// The header scan must run first so the decode uses the charset just found.
		JSONObject doc = parseResponse(inputstream);
		ErrorResponse errorResponse = null;
		// Null means the stream was null or its text was not valid JSON.
		if (doc == null) {
			errorResponse = new ErrorResponse(ErrorResponse.ERROR_PROTOTOL);
		} else {

			try {
				errorResponse = validateCheck(doc, request);
			} catch (JSONException e) {
				//应该是客户端协议那里出错
				e.printStackTrace();
				errorResponse = new ErrorResponse(ErrorResponse.ERROR_PROTOTOL);
			}
			// extractBody runs only when validateCheck found no error; a false return becomes
			// ERROR_PROTOTOL.
			if (errorResponse == null) {
				if (!extractBody(doc)) {
					errorResponse = new ErrorResponse(
							ErrorResponse.ERROR_PROTOTOL);
				} 
			}
		}
		
		
		
		return errorResponse;
	}

	
	/* (non-Javadoc)
	 * @see com.sohu.auto.framework.protocol.BaseHttpResponse#parseInputStream(com.sohu.auto.framework.net.ControlRunnable, com.sohu.auto.framework.protocol.BaseHttpRequest, java.lang.String, int, com.sohu.auto.framework.net.INetStateListener)
	 */
	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,BaseHttpRequest request, String content, int contentLen,
			INetStateListener state) throws IOException {
		// inputStream is left as is, so getInputStream returns whatever an earlier stream call
		// stored, or null.
		this.len = contentLen;
		this.isGetFromCache = true;
		// Cached text is parsed as given, with no header handling or line-break replacement.
		JSONObject doc = parseResponse(content);
		ErrorResponse errorResponse = null;
		if (doc == null) {
			errorResponse = new ErrorResponse(ErrorResponse.ERROR_PROTOTOL);
		} else {

			try {
				errorResponse = validateCheck(doc, request);
			} catch (JSONException e) {
				//应该是客户端协议那里出错
				e.printStackTrace();
				errorResponse = new ErrorResponse(ErrorResponse.ERROR_PROTOTOL);
			}
			if (errorResponse == null) {
				if (!extractBody(doc)) {
					errorResponse = new ErrorResponse(
							ErrorResponse.ERROR_PROTOTOL);
				} 
			}
		}
		
		
		
		return errorResponse;
	}
	
	
	

	/* (non-Javadoc)
	 * @see com.sohu.auto.framework.protocol.BaseHttpResponse#getInputStream()
	 */
	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public int getLength() {
		return len;
	}

	/**
	 *parseResponse. to parse InputStream
	 */
	private JSONObject parseResponse(InputStream response) throws IOException {

		JSONObject ret = null;
		if (response != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ch;
			// Reads byte by byte until end of stream; contentLen does not bound the read.
			while ((ch = response.read()) != -1) {
				baos.write(ch);
			}
			try {
				 // An unknown charset name makes the String constructor throw
				 // UnsupportedEncodingException, which leaves this method as an IOException.
				 String str = new String(baos.toByteArray(),charset).replace('\n', ' ').replace('\r', ' ');
				responseContent = str;
				ret = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 *parseResponse. to parse String
	 */
	private JSONObject parseResponse(String response) throws IOException {

		JSONObject ret = null;
		if (response != null) {
			try {
				ret = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * checkResponse.
	 * 做返回数据的异常检查.
	 * 
	 * @param object
	 *            reponse object
	 * @return ErrorResponse
	 * @throws JSONException 
	 */
	private ErrorResponse validateCheck(JSONObject object, BaseHttpRequest request) throws JSONException {

		ErrorResponse errorInfo = null;
		// A missing STATUS throws JSONException, which the callers map to ERROR_PROTOTOL; any
		// value other than 1 or 2 counts as success.
		int errorCode = object.getInt("STATUS");
		switch (errorCode) {
		case 1:
			// ERRCODE and ERRMSG become the error's type and description, and the error is also
			// passed to request.uploadError.
			int errcode = object.getInt("ERRCODE");
			String errmsg = object.getString("ERRMSG");
			errorInfo = new ErrorResponse(errcode, errmsg);
			request.uploadError(errorInfo);
			break;
		case 2:
			// if null

			errorInfo = new ErrorResponse(ErrorResponse.ERROR_NULL_RESULT);
			break;
		default:
			break;
		}
		return errorInfo;
	}

	/**
	 * extractBody.
	 * 对返回结果做封装
	 * 
	 * @param object
	 *            object
	 * @return boolean
	 */
	protected abstract boolean extractBody(JSONObject object);


	@Override
	public String getResponseContent() {
		return responseContent;
	}

	
}
