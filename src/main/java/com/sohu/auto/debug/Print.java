/*
 * Both methods check the flag on every call, so setPrintLog takes effect at once, and printf skips
 * formatting while output is off.
 */
package com.sohu.auto.debug;

import android.util.Log;

import com.sohu.auto.sinhelper.include.Version;

/**
 * 调试输出, 只在调试版或打开打印 LOG 时输出.
 */
public class Print {
	private static final String TAG = "SinHelper";

	private static boolean enabled() {
		return Version.DEBUG || DebugUtil.factory().isPrintLog();
	}

	public static void println(String message) {
		if (enabled()) {
			// A null message is logged as the text null.
			Log.d(TAG, String.valueOf(message));
		}
	}

	public static void printf(String format, Object... args) {
		if (enabled()) {
			Log.d(TAG, String.format(format, args));
		}
	}
}
