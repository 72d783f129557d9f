/*
 * Percent-encodes a string one char at a time; null gives an empty string.
 */
package com.fentetix.mapapi;

/**
 * 按 JavaScript escape() 的规则编码：Latin-1 写成 %XX，其余写成 %uXXXX。
 */
final class EscapeUtil {
	static String escape(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Kept as is: ASCII letters, digits and @*_+-./; a space becomes %20, é becomes %E9, 中
			// becomes %u4E2D.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "@*_+-./".indexOf(c) >= 0)
				sb.append(c);
			else if (c < 256)
				sb.append(String.format("%%%02X", (int) c));
			else
				sb.append(String.format("%%u%04X", (int) c));
		}
		return sb.toString();
	}
}
