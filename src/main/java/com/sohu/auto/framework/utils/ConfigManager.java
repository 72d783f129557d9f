/*
 * Keeps one process-wide instance over a private preferences file named "config", reading with
 * fixed defaults and committing each single write at once.
 */
package com.sohu.auto.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序配置, 保存在一个私有的 SharedPreferences 文件中, 每次写入立即提交.
 */
public class ConfigManager {
	private static final String PREFS_NAME = "config";
	private static ConfigManager sInstance;
	private final SharedPreferences mPreferences;

	private ConfigManager(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized, so two threads calling first at the same time still get one instance.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept rather than the caller's, so an Activity passed here
			// is not held by the static instance; only the first call's context is used.
			sInstance = new ConfigManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/** 没有时返回 "" */
	public String loadString(String key) {
		return mPreferences.getString(key, "");
	}

	public boolean loadBoolean(String key) {
		// Missing keys read as false.
		return mPreferences.getBoolean(key, false);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread; its success result is ignored.
		mPreferences.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
