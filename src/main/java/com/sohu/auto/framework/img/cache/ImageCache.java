/*
 * A memory hit is shown immediately; otherwise a self-removing bus receiver is registered, and
 * mLoading decides whether to start a loader. The loader puts the bitmap into the memory cache
 * before posting back, so receivers read it from there, and each receiver draws only if its view
 * still maps to that url in mViewUrls. The memory cache is keyed by url alone; tag only picks the
 * file directory.
 */
package com.sohu.auto.framework.img.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.sohu.auto.framework.img.bus.AbstractBus;
import com.sohu.auto.framework.img.bus.SimpleBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片缓存: 按 url 在后台线程取图 (内存缓存, 文件缓存 <cacheDir>/img/<tag>/, 再联网), 在主线程设置到 ImageView.
 * 同一 url 只下载一次, 下载完成经 SimpleBus 以 url 通知所有等待的 ImageView.
 */
public class ImageCache {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final SimpleBus mBus = new SimpleBus();
	private final LruCache<String, Bitmap> mMemoryCache;
	/** 每个 ImageView 最后要求显示的 url (只在主线程访问), 防止复用的 View 显示旧图 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
	/** 正在下载的 url (只在主线程访问) */
	private final Set<String> mLoading = new HashSet<String>();
	private final IImageViewListener mImageViewListener = new IImageViewListener() {
		@Override
		public void setImageView(ImageView imageView, Drawable drawDrawable) {
			imageView.setImageDrawable(drawDrawable);
		}
	};

	public ImageCache(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Capacity in bytes: one eighth of the heap, capped at 16 MB; a 64 MB heap gives 8 MB,
		// while a 256 MB heap is held to 16 MB.
		mMemoryCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 << 20)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so every entry counts toward the limit.
				return Math.max(bitmap.getRowBytes() * bitmap.getHeight(), 1);
			}
		};
	}

	/**
	 * 在主线程调用. url 为空时什么也不做; tag 为文件缓存的子目录名.
	 */
	public void handleImageView(final ImageView imageView, final String url, final String tag) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			// Forgets the view's url so a pending load for it will not draw into this view.
			mViewUrls.remove(imageView);
			return;
		}
		mViewUrls.put(imageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			show(imageView, bitmap);
			return;
		}
		mBus.register(url, new AbstractBus.Receiver<Bundle>() {
			@Override
			public void onReceive(Bundle message) {
				// Each receiver fires once and then removes itself.
				mBus.unregister(this);
				Bitmap loaded = mMemoryCache.get(url);
				// Skips drawing if the view was rebound to another url meanwhile, or if the load
				// failed or the bitmap was already evicted.
				if (loaded != null && url.equals(mViewUrls.get(imageView))) {
					show(imageView, loaded);
				}
			}
		});
		// add returns false while a load is in flight, so later callers only wait on the bus.
		if (mLoading.add(url)) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap loaded = load(url, tag);
					if (loaded != null) {
						mMemoryCache.put(url, loaded);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Cleared on the main thread even when loading failed, so the next
							// request retries; waiting receivers still fire and find no bitmap.
							mLoading.remove(url);
							mBus.send(mBus.createMessage(url));
						}
					});
				}
			});
		}
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		mImageViewListener.setImageView(imageView, new BitmapDrawable(mContext.getResources(), bitmap));
	}

	/** 先读文件缓存, 没有时下载并存入文件; 失败返回 null */
	private Bitmap load(String url, String tag) {
		File dir = new File(mContext.getCacheDir(), "img/" + (tag == null ? "" : tag));
		// Name-based UUID of the url bytes, so one url always maps to the same file.
		File file = new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
		try {
			if (file.exists()) {
				byte[] data = readAll(new FileInputStream(file));
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// A cached file that cannot be decoded falls through to a fresh download, which
				// overwrites it.
				if (bitmap != null) {
					return bitmap;
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				byte[] data = readAll(connection.getInputStream());
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Only data that decodes is written to disk.
				if (bitmap != null) {
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				}
				return bitmap;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
