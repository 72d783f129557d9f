/*
 * Sends an SMS straight through SmsManager without any user interface, splitting long texts into
 * parts.
 */
package com.sohu.auto.framework.utils;

import android.content.Context;
import android.telephony.SmsManager;

public class PhoneUtil {
	/** 不经界面直接发送短信；70 字以内（任何编码都是一条）直接发，更长的分条发 */
	public static void SendSmsWithoutShow(Context context, String number, String text) {
		SmsManager manager = SmsManager.getDefault();
		if (text.length() <= 70) {
			manager.sendTextMessage(number, null, text, null, null);
		} else {
			// divideMessage splits the text into parts the carrier accepts; with no sent or
			// delivery intents the outcome is not reported back.
			manager.sendMultipartTextMessage(number, null, manager.divideMessage(text), null, null);
		}
	}
}
