/*
 * Date helpers: whole-day difference between two instants and the weekday name of a date string.
 */
package com.sohu.auto.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 两个日期相差的整天数 */
	public static long differDay(Date older, Date newer) {
		// Integer division truncates toward zero: 47 hours apart gives 1, and a newer date before
		// older gives a negative count.
		return (newer.getTime() - older.getTime()) / (24L * 60 * 60 * 1000);
	}

	/** "yyyy-MM-dd" 的星期, 如 "星期一"; 日期后面的文字被忽略 */
	public static String weekday(String date) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 indexes WEEKDAYS
		// from Sunday.
		return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
