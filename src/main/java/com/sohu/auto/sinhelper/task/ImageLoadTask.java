/*
 * An AsyncTask that loads a bitmap from a local cache file, first downloading it from a URL into
 * that file when it is absent. It then shows the bitmap in the given ImageView on the UI thread.
 */
package com.sohu.auto.sinhelper.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载图片：参数为 (本地缓存路径, 图片地址, ImageView, 未用, 未用)。
 * 本地文件存在就直接读，否则下载保存到该路径，再显示到 ImageView 上。
 */
public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView mImageView;

	@Override
	protected Bitmap doInBackground(Object... params) {
		String localPath = (String) params[0];
		String url = (String) params[1];
		// The view is stored during the background step and read in onPostExecute; AsyncTask makes
		// that field write visible on the UI thread.
		mImageView = (ImageView) params[2];
		File file = new File(localPath);
		// The network is used only when there is no cached file and the URL is non-empty; a cached
		// file is never checked for changes.
		if (!file.exists() && url != null && url.length() > 0) {
			download(url, file);
		}
		// Decoding always reads the cache path, so a failed download or an unreadable file yields
		// null and the view is left unchanged.
		return file.exists() ? BitmapFactory.decodeFile(localPath) : null;
	}

	/** 先写到临时文件，下载完整后才改名，免得留下半个文件 */
	private void download(String url, File file) {
		HttpURLConnection connection = null;
		File tempFile = new File(file.getPath() + ".tmp");
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status other than 200 returns before the temporary file is created, so nothing
			// is written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			// The cache file appears only after the whole body has been written and both streams
			// are closed.
			tempFile.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			// On any I/O failure the partial temporary file is removed, so the next run downloads
			// again.
			tempFile.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null bitmap leaves the view's current image in place.
		if (bitmap != null && mImageView != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}
}
