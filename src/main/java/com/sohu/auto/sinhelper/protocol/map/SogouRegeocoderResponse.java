/*
 * Parses a reverse geocoding reply into SogouRegeocoder items holding address, province and city.
 * parseInputStream drains and closes the stream, decodes the bytes as GBK, and when status is ok
 * adds one item per entry of response.data to mSogouRegeocoderList in reply order; a null return
 * means success. The stream, length and content getters return null or zero.
 */
package com.sohu.auto.sinhelper.protocol.map;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.entitys.SogouRegeocoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SogouRegeocoderResponse implements BaseHttpResponse {

	/**
	 * Filled by parseInputStream; items are appended, so parsing twice into the same instance
	 * keeps earlier results.
	 */
	public List<SogouRegeocoder> mSogouRegeocoderList = new ArrayList<SogouRegeocoder>() ;
	
	@Override
	public InputStream getInputStream() {
		return null;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream inputStream, int length,
			INetStateListener stateReceiver) throws IOException {
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;

		// Copies in 1024-byte chunks and decodes only after the whole reply is buffered, so GBK
		// characters spanning a chunk boundary stay intact.
		while ((len = inputStream.read(data)) != -1) {
			dataStream.write(data, 0, len);
		}

		dataStream.flush();
		String filterStr = new String(dataStream.toByteArray(),"GBK");

		dataStream.close();
		inputStream.close();

		// Malformed JSON is logged and returns 100004, and any items already added stay in
		// mSogouRegeocoderList.
		try {
			JSONObject dataObject = new JSONObject(filterStr.toString());
			// A missing status becomes an empty string, which falls to the error branch and
			// returns 100004 like any non-ok value.
			String status = dataObject.optString("status", "");
			if ("ok".equals(status)){
				JSONArray list = dataObject.getJSONObject("response").getJSONArray("data");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					final SogouRegeocoder sogouRegeocoder = new SogouRegeocoder();
					// Missing fields default to empty strings, so an entry without a city still
					// yields an item.
					sogouRegeocoder.address = item.optString("address","");
        			sogouRegeocoder.province = item.optString("province","");   
        			sogouRegeocoder.city = item.optString("city","");       			
					mSogouRegeocoderList.add(sogouRegeocoder);
				}		
			} else {
				return new ErrorResponse(100004);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new ErrorResponse(100004);
		}
		return null;

	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String response, int length,
			INetStateListener stateReceiver) throws IOException {
		return null;
	}
	@Override
	public String getResponseContent() {
		return null;
	}

}
