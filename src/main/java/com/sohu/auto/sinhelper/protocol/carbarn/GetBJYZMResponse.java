/*
 * Turns the captcha reply into a Bitmap. It also keeps the first Set-Cookie value from the
 * request's headers in yzmSession, so that later calls can send it with the captcha answer. Only
 * the stream overload does anything.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class GetBJYZMResponse implements BaseHttpResponse {
	private InputStream inputStream = null;
	public Bitmap bitmap = null;
	/**
	 * Holds only the name=value part of the cookie. It stays null when no Set-Cookie header is
	 * present.
	 */
	public String yzmSession;
	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream inputStream, int len,
			INetStateListener stateReceiver) throws IOException {
		// Keep the session cookie that belongs to the captcha image
		Header[] headers = request.headers;
		// Reads request.headers, so those headers must be set before parsing. A null array would
		// throw here.
		for (int i=0;i<headers.length;i++){
			if (headers[i].getName().equalsIgnoreCase("Set-Cookie")){
				// For example, "sid=abc; Path=/" is stored as "sid=abc". The loop stops at the
				// first match.
				yzmSession = headers[i].getValue().split(";")[0];
				break;
			}
		}
		try {
			this.inputStream = inputStream;
			// decodeStream gives null for data it cannot decode. An exception also leaves bitmap
			// null, so callers must check it.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			bitmap = null;
		}
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String responseContent, int len,
			INetStateListener stateReceiver) throws IOException {
		// Text replies are ignored here, so neither bitmap nor yzmSession is filled.
		return null;
	}
	@Override
	public String getResponseContent() {
		return null;
	}


}
