/*
 * Any failure in encrypt, such as data whose length is not a multiple of 16, is rethrown as an
 * unchecked IllegalStateException.
 */
package com.fentetix.mapapi;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * go2map 定位请求载荷的加密与编码：AES/ECB 无填充（密钥是 key 的 MD5，载荷已补零到 16 字节的倍数），再 Base64。
 */
final class PayloadEncoder {
	static byte[] encrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			// MD5 always yields 16 bytes, so this is AES-128 whatever the key string's length.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String encode(byte[] data) {
		// NO_WRAP emits one line with no newline characters.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
