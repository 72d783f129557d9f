/*
 * Parses a geocoding reply written as status,accuracy,"address". The stream path decodes the bytes
 * as UTF-8 and hands the text to the string path, so cached and network replies share one parser
 * and fill the same public fields.
 */
package com.sohu.auto.sinhelper.protocol.location;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 地址解析结果, csv 格式: 状态码,精度,"地址". 状态码 200 为成功.
 */
public class GeocodeAddrResponse implements BaseHttpResponse {
	public int status;
	public int accuracy;
	public String address;
	private InputStream mInputStream;
	private String mContent;
	private int mLength;

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			InputStream inputstream, int contentLen, INetStateListener state) throws IOException {
		mInputStream = inputstream;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// For a non-empty buffer, read returns at least 1 byte or -1 at the end, so testing > 0
		// ends the loop only at end of stream.
		while ((n = inputstream.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return parseInputStream(currentThread, request, out.toString("UTF-8"), contentLen, state);
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request, String content,
			int contentLen, INetStateListener state) throws IOException {
		mContent = content;
		mLength = contentLen;
		// A limit of 3 keeps commas inside the address. Example: 200,4,"a,b" gives status 200,
		// accuracy 4 and address a,b.
		String[] parts = content.trim().split(",", 3);
		try {
			status = Integer.parseInt(parts[0]);
			accuracy = Integer.parseInt(parts[1]);
			address = parts[2].replace("\"", "");
		} catch (RuntimeException e) {
			return new ErrorResponse(ErrorResponse.ERROR_PROTOTOL);
		}
		// A status other than 200 still leaves status, accuracy and address set, but the request
		// reports no result.
		return status == 200 ? null : new ErrorResponse(ErrorResponse.ERROR_NULL_RESULT);
	}

	@Override
	public InputStream getInputStream() {
		return mInputStream;
	}

	@Override
	public int getLength() {
		return mLength;
	}

	@Override
	public String getResponseContent() {
		return mContent;
	}
}
