/*
 * One request's lifecycle on a worker thread: run picks cache or network from needCacheResponse,
 * exchange performs the HttpURLConnection round trip, and each outcome reaches the main thread
 * through deliver and ClientSession.post. cancel may be called from another thread; the volatile
 * flag and connection let it abort a blocking exchange and suppress any later callback. State and
 * progress events go to the optional INetStateListener the same way.
 */
package com.sohu.auto.framework.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 一次 http 请求: 读缓存或联网, 解析返回, 经主线程通知监听者.
 */
public class ControlRunnable implements Runnable {
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 30000;

	private final ClientSession mSession;
	private final BaseHttpRequest mRequest;
	private final IResponseListener mResponseListener;
	private final IErrorListener mErrorListener;
	private final INetStateListener mNetStateListener;
	private volatile boolean mCancelled;
	private volatile HttpURLConnection mConnection;

	ControlRunnable(ClientSession session, BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener, INetStateListener netStateListener) {
		mSession = session;
		mRequest = request;
		mResponseListener = responseListener;
		mErrorListener = errorListener;
		mNetStateListener = netStateListener;
	}

	void cancel() {
		mCancelled = true;
		// Reads the volatile field once so a concurrent reset to null cannot slip in between check
		// and use; disconnecting makes a blocked read fail with an IOException.
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
		if (mNetStateListener != null) {
			mSession.post(new Runnable() {
				@Override
				public void run() {
					mNetStateListener.onCancel(mRequest, ControlRunnable.this);
				}
			});
		}
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	@Override
	public void run() {
		int cacheRule = mRequest.needCacheResponse();
		// Rule 0 never touches the cache; any other rule loads it first.
		CacheData cache = cacheRule == 0 ? null : mSession.loadCache(mRequest);
		try {
			// Rule 1 serves a cached copy that the request accepts without going online; otherwise
			// it falls through to the network, with no cache fallback on failure.
			if (cacheRule == 1 && cache != null && mRequest.getCacheByRule(cache)) {
				replay(cache);
				return;
			}
			if (!isConnected()) {
				// Here and in both catches below, only rule 2 falls back to the cached copy.
				fail(cacheRule == 2 ? cache : null, new ErrorResponse(ErrorResponse.ERROR_NET_NO_CONNECTION));
				return;
			}
			BaseHttpResponse response = mRequest.createResponse();
			ErrorResponse error;
			try {
				error = exchange(response);
			} catch (SocketTimeoutException e) {
				fail(cacheRule == 2 ? cache : null, new ErrorResponse(ErrorResponse.ERROR_NET_TIMEOUT));
				return;
			} catch (IOException e) {
				// An IOException after cancel reports the client-side code, and deliver then drops
				// it anyway because mCancelled is set.
				fail(cacheRule == 2 ? cache : null, new ErrorResponse(mCancelled
						? ErrorResponse.ERROR_CLIENT_NET_DISCONNECTED : ErrorResponse.ERROR_NET_DISCONNECTED));
				return;
			}
			// Only a clean network result is cached; a server or parse error keeps the old copy.
			if (error == null && cacheRule != 0) {
				mSession.saveCache(mRequest, response.getResponseContent());
			}
			deliver(response, error);
		} catch (Exception e) {
			e.printStackTrace();
			deliver(null, new ErrorResponse(ErrorResponse.ERROR_UNKOWN));
		}
	}

	private boolean isConnected() {
		INetConnectionListener listener = mSession.getNetConnectionListener();
		if (listener == null) {
			// Without a listener the network is assumed up; a null manager or no active network
			// counts as down.
			return true;
		}
		ConnectivityManager manager = listener.getConnectivityManager();
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 联网失败: 有缓存时使用缓存, 否则报告错误 */
	private void fail(CacheData cache, final ErrorResponse error) throws IOException {
		if (cache != null) {
			replay(cache);
			return;
		}
		if (mNetStateListener != null) {
			mSession.post(new Runnable() {
				@Override
				public void run() {
					mNetStateListener.onNetError(mRequest, ControlRunnable.this, error);
				}
			});
		}
		// onNetError is posted before the error callback, so the state listener sees it first.
		deliver(null, error);
	}

	private void replay(CacheData cache) throws IOException {
		// A fresh response from createResponse parses the cached text and its length, the same
		// type used for a live reply.
		BaseHttpResponse response = mRequest.createResponse();
		ErrorResponse error = response.parseInputStream(this, mRequest, cache.response, cache.len,
				mNetStateListener);
		deliver(response, error);
	}

	private ErrorResponse exchange(BaseHttpResponse response) throws IOException {
		notifyState(0, 0);
		HttpURLConnection connection = (HttpURLConnection) new URL(mRequest.getAbsoluteURI()).openConnection();
		// Published before the cancel check: a cancel that ran earlier is caught here, and one
		// that runs later finds the connection to disconnect.
		mConnection = connection;
		if (mCancelled) {
			throw new IOException("cancelled");
		}
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			boolean post = mRequest.getMethod() == BaseHttpRequest.METHOD_POST;
			connection.setRequestMethod(post ? "POST" : "GET");
			if (mRequest.isNeedUserAgent()) {
				connection.setRequestProperty("User-Agent", "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
			}
			// Credentials are URL-encoded as UTF-8, so "a b" is sent as a+b; the password goes
			// only alongside a user name.
			if (mSession.getUserName() != null) {
				connection.setRequestProperty("passport", URLEncoder.encode(mSession.getUserName(), "UTF-8"));
				if (mSession.getPassword() != null) {
					connection.setRequestProperty("password", URLEncoder.encode(mSession.getPassword(), "UTF-8"));
				}
			}
			String sessionId = mSession.getSessionId();
			if (sessionId != null && sessionId.length() > 0) {
				connection.setRequestProperty("SessionId", sessionId);
			}
			// Set last, so an extra header whose name was used above replaces that value.
			String[][] extra = mRequest.getExtraHeaders();
			if (extra != null) {
				for (String[] header : extra) {
					connection.setRequestProperty(header[0], header[1]);
				}
			}
			if (post) {
				if (mRequest.getPostParams() != null) {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				}
				connection.setDoOutput(true);
				// Start-send always reports length 0.
				notifyState(2, 0);
				OutputStream out = connection.getOutputStream();
				mRequest.fillOutputStream(this, out, mNetStateListener);
				out.close();
				notifyState(3, 0);
			}
			int code = connection.getResponseCode();
			// Connected is reported only after getResponseCode, once the request has been sent and
			// a status line read.
			notifyState(1, 0);
			// Codes 400 and above return a server error without reading the body.
			if (code >= 400) {
				return new ErrorResponse(ErrorResponse.ERROR_SERVER);
			}
			List<Header> headers = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				// HttpURLConnection lists the status line under a null key, which is skipped.
				if (entry.getKey() == null) {
					continue;
				}
				for (String value : entry.getValue()) {
					headers.add(new BasicHeader(canonicalName(entry.getKey()), value));
				}
			}
			mRequest.headers = headers.toArray(new Header[headers.size()]);
			// An unknown length, reported as -1, becomes 0.
			mRequest.contentLength = Math.max(connection.getContentLength(), 0);
			notifyState(4, mRequest.contentLength);
			InputStream in = connection.getInputStream();
			// The buffer wraps the progress stream, so progress arrives once per buffer fill
			// rather than once per parser read.
			if (mNetStateListener != null) {
				in = new BufferedInputStream(new ProgressInputStream(in));
			}
			try {
				ErrorResponse error = response.parseInputStream(this, mRequest, in, mRequest.contentLength,
						mNetStateListener);
				notifyState(5, 0);
				return error;
			} finally {
				in.close();
			}
		} finally {
			// Cleared before disconnect so a late cancel does not act on a finished connection.
			mConnection = null;
			connection.disconnect();
		}
	}

	/** 头部名称写成通常的大小写, 如 set-cookie 为 Set-Cookie */
	private static String canonicalName(String name) {
		StringBuilder builder = new StringBuilder(name.length());
		boolean upper = true;
		for (char c : name.toCharArray()) {
			builder.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
			// Uppercases the first char and each char after a hyphen and lowercases the rest, so
			// x-foo-BAR becomes X-Foo-Bar.
			upper = c == '-';
		}
		return builder.toString();
	}

	/** 0 开始连接, 1 已连接, 2 开始发送, 3 发送完成, 4 开始接收, 5 接收完成, 6 收到 len 字节 */
	private void notifyState(final int state, final int len) {
		if (mNetStateListener == null) {
			return;
		}
		// Each event is posted separately from this worker, so the main thread sees them in
		// posting order.
		mSession.post(new Runnable() {
			@Override
			public void run() {
				switch (state) {
				case 0:
					mNetStateListener.onStartConnect(mRequest, ControlRunnable.this);
					break;
				case 1:
					mNetStateListener.onConnected(mRequest, ControlRunnable.this);
					break;
				case 2:
					mNetStateListener.onStartSend(mRequest, ControlRunnable.this, len);
					break;
				case 3:
					mNetStateListener.onSendFinish(mRequest, ControlRunnable.this);
					break;
				case 4:
					mNetStateListener.onStartRecv(mRequest, ControlRunnable.this, len);
					break;
				case 5:
					mNetStateListener.onRecvFinish(mRequest, ControlRunnable.this);
					break;
				default:
					mNetStateListener.onRecv(mRequest, ControlRunnable.this, len);
					break;
				}
			}
		});
	}

	private void deliver(final BaseHttpResponse response, final ErrorResponse error) {
		// Checked here and again on the main thread, so a cancel after posting still suppresses
		// the callback.
		if (mCancelled) {
			return;
		}
		mSession.post(new Runnable() {
			@Override
			public void run() {
				if (mCancelled) {
					return;
				}
				// A null error means success, and only the response listener is called; otherwise
				// only the error listener is.
				if (error == null) {
					if (mResponseListener != null) {
						mResponseListener.onResponse(response, mRequest, ControlRunnable.this);
					}
				} else if (mErrorListener != null) {
					mErrorListener.onError(error, mRequest, ControlRunnable.this);
				}
			}
		});
	}

	/** 读取时报告收到的字节数 */
	private class ProgressInputStream extends FilterInputStream {
		ProgressInputStream(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			int b = super.read();
			if (b >= 0) {
				notifyState(6, 1);
			}
			return b;
		}

		@Override
		public int read(byte[] buffer, int off, int len) throws IOException {
			int n = super.read(buffer, off, len);
			// End of stream (-1) and empty reads are not reported.
			if (n > 0) {
				notifyState(6, n);
			}
			return n;
		}
	}
}
