/*
 * Reads a whole download response into memory as a byte array. It stops with an IOException as
 * soon as the controlling task reports that it was cancelled.
 */
package com.sohu.auto.sinhelper.protocol.app;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 安装包下载: 整个返回内容读入内存. 进度由框架的输入流逐块报告.
 */
public class AppDownloadResponse implements BaseHttpResponse {

	private InputStream mInputStream;
	/**
	 * Starts as an empty array, so getBytes and getLength give an empty result, never null, before
	 * any stream is parsed.
	 */
	private byte[] mBytes = new byte[0];

	public byte[] getBytes() {
		return mBytes;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			InputStream inputstream, int contentLen, INetStateListener state) throws IOException {
		mInputStream = inputstream;
		// contentLen only sizes the buffer; if it is unknown, zero or negative, the buffer starts
		// at 1024 bytes and grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(contentLen, 1024));
		byte[] buffer = new byte[4096];
		int n;
		while ((n = inputstream.read(buffer)) != -1) {
			// Cancellation is checked after each read of up to 4096 bytes, so a cancelled download
			// stops within one chunk.
			if (currentThread != null && currentThread.isCancelled()) {
				throw new IOException("cancelled");
			}
			out.write(buffer, 0, n);
		}
		// A null return means success to the framework.
		mBytes = out.toByteArray();
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			String content, int contentLen, INetStateListener state) throws IOException {
		// The string form leaves mBytes unchanged, so a response delivered this way reports zero
		// bytes.
		return null;
	}

	@Override
	public InputStream getInputStream() {
		return mInputStream;
	}

	@Override
	public int getLength() {
		// The length counts the bytes actually received, not the advertised contentLen.
		return mBytes.length;
	}

	@Override
	public String getResponseContent() {
		return null;
	}
}
