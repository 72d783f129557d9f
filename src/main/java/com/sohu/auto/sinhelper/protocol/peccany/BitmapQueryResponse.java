/*
 * Parses an HTTP reply into an in-memory image plus the cookie and content type seen in the
 * headers. The stream overload of parseInputStream does all the work; the text overload and the
 * other accessors return null or 0. Callers read the public fields after parsing, since both parse
 * methods return null rather than an ErrorResponse.
 */
package com.sohu.auto.sinhelper.protocol.peccany;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class BitmapQueryResponse implements BaseHttpResponse
{
	public Bitmap bitmap = null;
	public ByteArrayOutputStream memoryStream;
	/**
	 * Stays empty when no Set-Cookie header is present; it is never null.
	 */
	public String cookie = "";
	/**
	 * Kept as image/jpeg unless a Content-Type header overrides it.
	 */
	public String contentType = "image/jpeg";
	
	@Override
	public int getLength() 
	{
		return 0;
	}

	@Override
	public String getResponseContent() 
	{
		return null;
	}

	@Override
	public InputStream getInputStream() 
	{
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable controlRunnable,
			BaseHttpRequest baseHttpRequest, String content,
			int responseLength, INetStateListener listener) throws IOException 
	{
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable controlRunnable,
			BaseHttpRequest baseHttpRequest, InputStream reader,
			int responseLength, INetStateListener listener) throws IOException 
	{
		Header[] headers = baseHttpRequest.headers;
		for (int i=0;i<headers.length;i++)
		{
			if (headers[i].getName().equals("Set-Cookie"))
			{
				// Each new value is put in front with a ";" separator. For example, "a=1" then
				// "b=2" gives "b=2;a=1;" before trimming.
				cookie = headers[i].getValue() + ";" + cookie;
				
			}
			else if (headers[i].getName().equals("Content-Type"))
			{
				contentType = headers[i].getValue();
			}
		}
		// For example, "a=1;path=/" becomes "a=1;path=/;", then "a=1;", and the trim below leaves
		// "a=1". This only removes "path=/" when a ";" follows it.
		cookie = cookie.replaceAll("path=/;", "");
		if (cookie.length() > 0 && cookie.substring(cookie.length()-1, cookie.length()).equals(";"))
			cookie = cookie.substring(0,cookie.length()-1);
		// Uses this buffer so that decoding reads the internal array without copying it; size()
		// limits the decode to the bytes actually written.
		memoryStream = new DirectByteArrayOutputStream();
		int data = 0;
		while((data = reader.read()) != -1){
			memoryStream.write(data);
		}
		try {
			// A body that is not an image makes decodeByteArray return null, which also leaves
			// bitmap null.
			bitmap = BitmapFactory.decodeByteArray(memoryStream.toByteArray(), 0, memoryStream.size());
		} catch (Exception e) {
			bitmap = null;
		}
		return null;
	}

	/**
	 * Exposes the internal buffer without copying; only the first size() bytes are valid.
	 */
	class DirectByteArrayOutputStream extends ByteArrayOutputStream {

		public DirectByteArrayOutputStream() {
			super();
		}

		public DirectByteArrayOutputStream(int size){
			super(size);
		}
		@Override
		public byte[] toByteArray() {
			return buf;
		}

	}
}
