/*
 * Process-wide singleton from factory(): the test-server choice persists in the "Debug"
 * preferences, while the print flag lives only in memory and resets when the process restarts.
 * startLogCatInfo and stopLogCarInfo share the one logcat child process held in mLogcat.
 */
package com.sohu.auto.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.include.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 调试工具: 测试服务器开关 (保存在 "Debug" 配置中), 打印 LOG 开关, logcat 记录.
 */
public class DebugUtil {
	/**
	 * Resolved once when the class loads, on external storage.
	 */
	public static final String LOG_TXT = new File(Environment.getExternalStorageDirectory(), "sinhelper_log.txt")
			.getPath();
	private static final String PREFS_NAME = "Debug";
	private static final String KEY_TEST_DOMAIN = "testDomain";

	private static DebugUtil sInstance;
	private boolean mPrintLog;
	private Process mLogcat;

	public static synchronized DebugUtil factory() {
		if (sInstance == null) {
			sInstance = new DebugUtil();
		}
		return sInstance;
	}

	/** 调试版并选择了测试服务器时返回测试地址, 否则返回正式地址 */
	public String changeDomain(String releaseDomain, String debugDomain) {
		AutoApplication app = AutoApplication.getInstance();
		// With Version.DEBUG false the result is always releaseDomain; before the application
		// instance exists the stored choice cannot be read, so releaseDomain is used then too.
		if (Version.DEBUG && app != null && getTestDomainBoolean(app)) {
			return debugDomain;
		}
		return releaseDomain;
	}

	public boolean isPrintLog() {
		return mPrintLog;
	}

	public void setPrintLog(boolean printLog) {
		mPrintLog = printLog;
	}

	public void startLogCatInfo() {
		// Stops any earlier logcat first, so only one tracked child process writes the file at a
		// time.
		stopLogCarInfo();
		try {
			// logcat -f keeps writing the log to LOG_TXT until the process is destroyed; if the
			// launch fails, mLogcat stays null.
			mLogcat = Runtime.getRuntime().exec(new String[] { "logcat", "-f", LOG_TXT });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopLogCarInfo() {
		if (mLogcat != null) {
			mLogcat.destroy();
			mLogcat = null;
		}
	}

	public String getDebugLogInfo(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				// Reads the whole file and decodes it as UTF-8; a missing or unreadable file gives
				// an empty string.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	public void showDebugDialog(Context context) {
		new DebugDialog(context, R.style.CustomDialog).show();
	}

	private SharedPreferences prefs(AutoApplication app) {
		return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getTestDomainBoolean(AutoApplication app) {
		return prefs(app).getBoolean(KEY_TEST_DOMAIN, false);
	}

	public void putTestDomainBoolean(AutoApplication app, boolean testDomain) {
		// commit writes synchronously, so a later getTestDomainBoolean sees the new value.
		prefs(app).edit().putBoolean(KEY_TEST_DOMAIN, testDomain).commit();
	}
}
