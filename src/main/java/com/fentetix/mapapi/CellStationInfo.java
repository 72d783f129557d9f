/*
 * Holds one sighting of a CDMA cell station, with its coordinates, identifiers and the time it was
 * seen, and writes it out as JSON, as text or as a fixed 24-byte big-endian record. equals and
 * hashCode use only the three identifiers, so two sightings of the same station at different times
 * or places compare equal. compareTo orders by time, newest first. Each output method takes the
 * current time and reports the sighting's age in seconds instead of the stored timestamp.
 */
package com.fentetix.mapapi;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

final class CellStationInfo implements Comparable<CellStationInfo> {
	/**
	 * Coordinates default to Integer.MAX_VALUE and identifiers to -1. No method checks for these
	 * defaults, so unset fields are emitted with these values.
	 */
	public int lat = Integer.MAX_VALUE;
	public int lon = Integer.MAX_VALUE;
	public int stationId = -1;
	public int networkId = -1;
	public int systemId = -1;
	/**
	 * Treated as milliseconds, since every output divides currentTime - time by 1000.
	 */
	public long time = 0;

	//判断CellStationInfo是否相等
	@Override
	public final boolean equals(Object otherO) {
		if (this == otherO)
			return true;
		if (!(otherO instanceof CellStationInfo))
			return false;
		CellStationInfo other = (CellStationInfo)otherO;
		if ((stationId == other.stationId)
			&& (networkId == other.networkId)
			&& (systemId == other.systemId)) {
			return true;
		} else {
			return false;
		}
	}

	//获取CellStationInfo的哈希值
	@Override
	public final int hashCode() {
		int hash = 17;
		hash = 31 * hash + stationId;
		hash = 31 * hash + networkId;
		hash = 31 * hash + systemId;
		return hash;
	}

	/**
	 * Reversed ordering: the larger time sorts first, so sorting a list puts the most recent
	 * station at its head. Two stations with equal times return 0 whatever their identifiers.
	 */
	@Override
	public final int compareTo(CellStationInfo that) {
		if (this.time == that.time) {
			return 0;
		} else if (this.time < that.time) {
			return 1;
		} else {
			return -1;
		}
	}

	public final JSONObject json(long currentTime) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("bsid", stationId);
		jo.put("sid", systemId);
		jo.put("nid", networkId);
		jo.put("lon", lon);
		jo.put("lat", lat);
        // Age in whole seconds, truncated toward zero; for example, currentTime 10,500 and time
        // 1,000 give 9.
        jo.put("time", (currentTime - time)/1000);
		return jo;
	}

	public final String toString(long currentTime) {
        StringBuilder builder = new StringBuilder();
		builder.append("deltaTime=").append((currentTime- time) / 1000);
		builder.append("s; lat=").append(lat);
		builder.append("; lon=").append(lon);
		builder.append("; stationId=").append(stationId);
		builder.append("; networkId=").append(networkId);
		builder.append("; systemId=").append(systemId);
		builder.append("\n");

		return builder.toString();
	}
	/**
	 * Writes six 4-byte big-endian ints, 24 bytes in all, in the order given below, most
	 * significant byte first. ByteArrayOutputStream.write keeps only the low 8 bits, so the byte
	 * cast followed by the mask yields exactly that byte.
	 */
	public final void write(ByteArrayOutputStream baos, long currentTime) {
	// networkId;systemId;stationId;longitude;latitude;timestamp.
		baos.write((byte)(networkId >> 24) & 0xff);
		baos.write((byte)(networkId >> 16) & 0xff);
		baos.write((byte)(networkId >> 8) & 0xff);
		baos.write((byte)(networkId) & 0xff);

		baos.write((byte)(systemId >> 24) & 0xff);
		baos.write((byte)(systemId >> 16) & 0xff);
		baos.write((byte)(systemId >> 8) & 0xff);
		baos.write((byte)(systemId) & 0xff);

		baos.write((byte)(stationId >> 24) & 0xff);
		baos.write((byte)(stationId >> 16) & 0xff);
		baos.write((byte)(stationId >> 8) & 0xff);
		baos.write((byte)(stationId) & 0xff);

		baos.write((byte)(lon >> 24) & 0xff);
		baos.write((byte)(lon >> 16) & 0xff);
		baos.write((byte)(lon >> 8) & 0xff);
		baos.write((byte)(lon) & 0xff);

		baos.write((byte)(lat >> 24) & 0xff);
		baos.write((byte)(lat >> 16) & 0xff);
		baos.write((byte)(lat >> 8) & 0xff);
		baos.write((byte)(lat) & 0xff);

		// The age is cut to int after converting to seconds; for example, 90,000 ms elapsed is
		// written as the bytes 0, 0, 0, 90.
		int deltaTime = (int) ((currentTime - time)/1000);
		baos.write((byte)(deltaTime >> 24) & 0xff);
		baos.write((byte)(deltaTime >> 16) & 0xff);
		baos.write((byte)(deltaTime >> 8) & 0xff);
		baos.write((byte)(deltaTime) & 0xff);
	}
}
