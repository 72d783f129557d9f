/*
 * Process-wide singleton from getInstance: each request becomes a ControlRunnable on an unbounded
 * cached thread pool, and that runnable calls post, loadCache and saveCache back here. init must
 * run first for caching; until then mCacheDir is null and cacheFile returns null, so nothing is
 * read or saved. Credentials are volatile because worker threads read them while other threads set
 * them.
 */
package com.sohu.auto.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络会话: 在工作线程上执行请求, 保存登录信息 (用户名, 密码, SessionId) 和返回缓存.
 * 所有回调都经主线程送出. 登录信息以请求头部 passport, password, SessionId 发送.
 */
public class ClientSession {
	/** 缓存时间的格式, 与各请求的 getCacheByRule 相同 */
	public static final String CACHE_DATE_FORMAT = "yyyyMMdd HH:mm:ss";

	private static ClientSession sInstance;

	public String IMEI;
	private volatile String mUserName;
	private volatile String mPassword;
	private volatile String mSessionId;
	private INetConnectionListener mNetConnectionListener;
	private File mCacheDir;
	/**
	 * Cached pool: each request starts at once on an idle or new thread, with no upper limit.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private ClientSession() {
	}

	public static synchronized ClientSession getInstance() {
		if (sInstance == null) {
			sInstance = new ClientSession();
		}
		return sInstance;
	}

	/** 设置网络状态来源和缓存目录 */
	public void init(Context context, INetConnectionListener listener) {
		mNetConnectionListener = listener;
		// Cache files live in an "http" subdirectory of the app cache directory, created on the
		// first save.
		mCacheDir = new File(context.getCacheDir(), "http");
	}

	public INetConnectionListener getNetConnectionListener() {
		return mNetConnectionListener;
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener) {
		return asynGetResponse(request, responseListener, null, null);
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener) {
		return asynGetResponse(request, responseListener, errorListener, null);
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener, INetStateListener netStateListener) {
		ControlRunnable runnable = new ControlRunnable(this, request, responseListener, errorListener,
				netStateListener);
		mExecutor.execute(runnable);
		return runnable;
	}

	public void cancel(ControlRunnable runnable) {
		if (runnable != null) {
			runnable.cancel();
		}
	}

	/** 在主线程上执行 */
	void post(Runnable runnable) {
		// Builds a Handler on the main looper each time, so this works from any thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	private File cacheFile(BaseHttpRequest request) {
		if (mCacheDir == null) {
			return null;
		}
		// For user u the key is "u|" plus the absolute URI; a null user gives the prefix "null|",
		// so each user gets separate files and logged-out requests share theirs.
		String key = mUserName + "|" + request.getAbsoluteURI();
		if (request.cacheData != null) {
			// When the request carries cacheData, its url and request text replace the URI, so
			// requests with the same URI but different cacheData get separate files.
			key = mUserName + "|" + request.cacheData.url + "|" + request.cacheData.request;
		}
		// A name-based UUID gives a fixed, file-safe name for a key of any length.
		return new File(mCacheDir, UUID.nameUUIDFromBytes(key.getBytes()).toString());
	}

	/** 读取缓存; 文件第一行为创建时间, 其余为返回内容 */
	synchronized CacheData loadCache(BaseHttpRequest request) {
		File file = cacheFile(request);
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			// Fills the buffer in a loop because one read may return fewer bytes than asked.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				while (off < data.length) {
					int n = in.read(data, off, data.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
			} finally {
				in.close();
			}
			String text = new String(data, "UTF-8");
			int newline = text.indexOf('\n');
			CacheData cache = new CacheData();
			if (request.cacheData != null) {
				cache.url = request.cacheData.url;
				cache.request = request.cacheData.request;
			} else {
				cache.url = request.getAbsoluteURI();
			}
			cache.userid = mUserName;
			cache.createDate = text.substring(0, newline);
			cache.response = text.substring(newline + 1);
			// len counts the chars of the decoded text, not bytes.
			cache.len = cache.response.length();
			return cache;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Synchronized with loadCache, so through this object a read never sees a half-written file.
	 */
	synchronized void saveCache(BaseHttpRequest request, String content) {
		File file = cacheFile(request);
		if (file == null || content == null) {
			return;
		}
		try {
			mCacheDir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Timestamp of the save in CACHE_DATE_FORMAT, written as the first line before the
				// content.
				String date = new SimpleDateFormat(CACHE_DATE_FORMAT).format(new Date());
				out.write((date + "\n" + content).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
