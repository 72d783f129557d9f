/*
 * Detects non-ASCII text: isCN encodes the string as UTF-8 and returns true when the byte count
 * differs from the character count.
 */
package com.sohu.auto.sinhelper.utils;

import java.io.UnsupportedEncodingException;

public class MyStringUtils {

	public static MyStringUtils createMyStringUtil() {
		return new MyStringUtils();
	}

	public boolean isCN(String str) {
		try {
			// 非ASCII字符的UTF-8编码多于一个字节，字节数与字符数不同即含中文
			byte[] bytes = str.getBytes("UTF-8");
			if (bytes.length != str.length()) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
}
