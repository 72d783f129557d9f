/*
 * Parses the translation reply and writes the returned coordinates back into the stations passed
 * in by the request, matched by position. parseInputStream reads the whole stream as GBK text,
 * turns it into JSON, checks the status field, then walks response.points, setting the i-th
 * station's lon from x and lat from y. The raw text is kept for getResponseContent, and the stream
 * and length for their getters.
 */
package com.sohu.auto.sinhelper.protocol.map;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理位置转化响应
 * 
 */
public class LonLatTranslateResponse implements BaseHttpResponse {
	private InputStream inputStream = null;
	private int len;
	public List<SinopecGasStation> sinopecGasStations; // 转化位置信息
	public boolean isGetFromCache = false; // 是否从缓存中获取数据
	private String responseContent; 
	
	/**
	 * The list is stored as given, so updates made while parsing land in the same list the request
	 * built.
	 */
	public LonLatTranslateResponse(List<SinopecGasStation> addresses) {
		this.sinopecGasStations = addresses;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream response, int length,
			INetStateListener stateReceiver) throws IOException {
		this.inputStream = response;
		this.len = length;
		isGetFromCache = false;
		JSONObject doc = parseResponse(response);
		// 基本协议校验
		ErrorResponse basicCheckError = doc == null ? new ErrorResponse(
				100006)
				: null;
		if (basicCheckError != null)
			return basicCheckError;
		else {
			try {
				// 业务校验
				ErrorResponse verifyError = validateCheck(doc);
				if (verifyError != null)
					return verifyError;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return new ErrorResponse(100006);
			}

			try {
				JSONArray pointlist;

				pointlist = doc.getJSONObject("response").getJSONArray(
						"points");

				for (int i = 0; i < pointlist.length(); i++) {
					JSONObject pointObject = pointlist.getJSONObject(i);
					// Values pass through float before becoming strings, so only about seven
					// significant digits of each coordinate are kept.
					float lat = (float) pointObject.getDouble("y");
					float lon = (float) pointObject.getDouble("x");
					sinopecGasStations.get(i).lon=Float.toString(lon);
					sinopecGasStations.get(i).lat=Float.toString(lat);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String response, int length,
			INetStateListener stateReceiver) throws IOException {
		return null;
	}
	
	/**
	 * 获取返回信息流
	 */
	@Override
	public InputStream getInputStream() {
		return this.inputStream;
	}

	/**
	 * 获取返回流的长度
	 */
	@Override
	public int getLength() {
		return this.len;
	}

	/**
	 * 解析响应流
	 */
	private JSONObject parseResponse(InputStream response) throws IOException {
		JSONObject doc = null;
		if (response != null) {
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			int bytesRead = -1;
			// Buffers the whole reply one byte per read before decoding, so multi-byte GBK
			// characters are decoded intact.
			while ((bytesRead = response.read()) != -1)
				bais.write(bytesRead);// 将数据流一次性读取

			try {
				responseContent = new String(bais.toByteArray(),"GBK");
				doc = new JSONObject(responseContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return doc;
	}
	
	/**
	 * 业务校验
	 */
	private ErrorResponse validateCheck(JSONObject doc) throws JSONException{
		// Compares status case-insensitively, so "OK" passes; any other value gives error 501.
		if(!doc.getString("status").equalsIgnoreCase("ok"))
			return new ErrorResponse(501,"抱歉，请求参数错误");
		return null;
	}

	@Override
	public String getResponseContent() {
		return this.responseContent;
	}
}
