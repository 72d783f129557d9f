/*
 * Empties the app's private data directories by recursive deletion, leaving each top-level
 * directory itself in place; a missing directory is ignored because listFiles then returns null.
 */
package com.sohu.auto.debug;

import android.content.Context;

import java.io.File;

/**
 * 清除本程序的数据.
 */
public class DataCleanManager {
	/** 删除 shared_prefs 中除 keep 以外的文件 */
	public static void cleanSharedPreference(Context context, File keep) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only names are compared, so keep's parent directory does not matter, but keep
				// must not be null.
				if (!file.getName().equals(keep.getName())) {
					deleteAll(file);
				}
			}
		}
	}

	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static void cleanDatabases(Context context) {
		deleteContents(new File(context.getApplicationInfo().dataDir, "databases"));
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteAll(file);
			}
		}
	}

	private static void deleteAll(File file) {
		if (file.isDirectory()) {
			// Children go first because File.delete fails on a non-empty directory; failed
			// deletions are ignored.
			deleteContents(file);
		}
		file.delete();
	}
}
