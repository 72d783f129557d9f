/*
 * Loads a Bitmap from a path, returning null for a null path or a path that is not a regular file;
 * decodeFile itself returns null for data it cannot decode.
 */
package com.sohu.auto.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileUtil {
	/** 读取图片文件, 文件不存在或不可读时返回 null */
	public static Bitmap readBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
