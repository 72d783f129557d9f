/*
 * Holds one fix and serializes it: toString gives a readable line, write appends four fixed-width
 * big-endian ints, and both measure age against the caller's currentTime in milliseconds.
 */
package com.fentetix.mapapi;

import java.io.ByteArrayOutputStream;

/**
 * 系统定位（gps 或 network）最近一次的经纬度，随 go2map 定位请求上传。
 */
final class LocationFix {
	/**
	 * 经纬度以度计；不小于 100000 表示还没有定位。
	 */
	public double lat = Double.MAX_VALUE;
	public double lon = Double.MAX_VALUE;
	public float accuracy = 0;
	public long time = 0;

	public final String toString(long currentTime) {
		return "deltaTime=" + ((currentTime - time) / 1000) + "s; lat=" + lat + "; lon=" + lon + "; accuracy=" + accuracy + "\n";
	}

	/**
	 * 写 16 字节，高位在前：纬度、经度（百万分之一度）、精度（米）、距今秒数。
	 */
	public final void write(ByteArrayOutputStream writer, long currentTime) {
		// Degrees are scaled to millionths and rounded: 39.9 becomes 39900000, written as the
		// bytes 02 60 D3 60.
		writeInt(writer, (int) Math.round(lat * 1E6));
		writeInt(writer, (int) Math.round(lon * 1E6));
		writeInt(writer, Math.round(accuracy));
		// Integer division drops the fraction, so an age of 5500 ms writes 5.
		writeInt(writer, (int) ((currentTime - time) / 1000));
	}

	private static void writeInt(ByteArrayOutputStream writer, int v) {
		writer.write((v >> 24) & 0xFF);
		writer.write((v >> 16) & 0xFF);
		writer.write((v >> 8) & 0xFF);
		writer.write(v & 0xFF);
	}
}
