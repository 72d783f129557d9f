package com.sohu.auto.framework.utils;

import android.content.Context;
import android.telephony.SmsManager;

public class PhoneUtil {
	/** 不经界面直接发送短信 */
	public static void SendSmsWithoutShow(Context context, String number, String text) {
		SmsManager manager = SmsManager.getDefault();
		for (String part : manager.divideMessage(text)) {
			manager.sendTextMessage(number, null, part, null, null);
		}
	}
}
