/*
 * A set of static helpers: random digit strings, dip-to-pixel conversion with symmetric rounding,
 * comparison of date strings with a string fallback, and starting a direct phone call.
 */
package com.sohu.auto.sinhelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Random;

/** 零散小工具：随机数字串、dip 换算、日期比较、拨号 */
public class ToolUtil {

	/** n 位随机数字 */
	public static String genRandomNum(int n) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// n zero or negative returns an empty string, and the result may begin with 0.
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** dip 换算成像素，负值同样四舍五入 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Halves round away from zero. With density 1.5, 3 dip gives (int)(4.5 + 0.5) = 5, and -3
		// dip gives (int)(-4.5 - 0.5) = -5; adding 0.5 in both cases would give -4.
		return (int) (dip * density + (dip < 0 ? -0.5f : 0.5f));
	}

	/**
	 * 比较两个 yyyy-MM-dd 开头的日期：a 早于 b 为 -1，同一天为 0，晚于为 1。
	 * 解析不了时按字符串比较。
	 */
	public static int compareDate(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// parse(String) reads only a leading date, so any time after the date is ignored and
			// two times on the same day compare as 0.
			return Integer.signum(format.parse(a).compareTo(format.parse(b)));
		} catch (Exception e) {
			// String.valueOf turns null into the text "null", so a null argument is compared as
			// that word instead of throwing.
			return Integer.signum(String.valueOf(a).compareTo(String.valueOf(b)));
		}
	}

	/** 直接拨打电话 */
	public static void callPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim()));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws; ACTION_CALL also needs the
		// CALL_PHONE permission.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
