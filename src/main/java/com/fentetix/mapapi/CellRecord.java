/*
 * Holds one cell-tower observation (cid, lac and update time) and renders it in three forms
 * relative to a current time the caller supplies: a JSON object, a printable line and a 12-byte
 * big-endian record. Equality and hashing look only at cid and lac, so a hash set keeps one entry
 * per cell whatever its time. compareTo orders by time descending, so sorting puts the newest
 * record first.
 */
package com.fentetix.mapapi;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基站记录
 */
final class CellRecord implements Comparable<CellRecord> {
	
	/**
	 * 基站ID
	 */
	public int cid = -1;
	
	/**
	 * 区域代码
	 */
	public int lac = -1;

	/**
	 * 基站更新的时间
	 */
	public long time = 0;

	@Override
	public final boolean equals(Object obj){
		boolean b = true;
		if(this == obj){
			return true;
		}
		if(!(obj instanceof CellRecord)){
			return false;
		}
		CellRecord _obj = (CellRecord)obj;
		if(this.cid != _obj.cid || this.lac != _obj.lac){
			b = false;
		}
		return b;
	}

	@Override
	public final int hashCode(){
		int result = 17;
		result = 31 * result + cid;
		result = 31 * result + lac;
		return result;
	}

	/**
	 * 将基站记录按照时间进行排序，使得最新更新的基站记录排在前面
	 */
	@Override
	public final int compareTo(CellRecord another){
		// The comparison is reversed: a record with time 2000 compared against one with 1000
		// returns -1, so the newer record sorts earlier.
		return time == another.time ? 0 : time < another.time ? 1 : -1;
	}

	/**
	 * 获取一个JSON对象
	 * @param currentTime 提交记录时的当前时间
	 * @return JSON对象
	 * @throws JSONException
	 */
	public final JSONObject json(long currentTime) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("cid", cid);
		item.put("lac", lac);
		item.put("mcc", "");
		item.put("mnc", "");
		// The age is reported in whole seconds, truncated: currentTime 10500 and time 3000 give 7.
		item.put("time", (currentTime - this.time) / 1000);
		return item;
	}

	/**
	 * 返回可打印的字符串，包含相对于当前时间的时间差（秒）
	 */
	public final String toString(long currentTime){
		return "deltaTime=" + ((currentTime - this.time) / 1000) + "s;" + " cid=" + this.cid + ";" + " lac=" + this.lac + "\n";
	}

	/**
	 * 将基站记录的内容写入到字节数据流中
	 * @param writer 字节数据流的写入器
	 * @param currentTime 提交记录时的当前时间
	 */
	public final void write(ByteArrayOutputStream writer, long currentTime){
		// Location Area Code
		writer.write((byte) (lac >> 24) & 0xFF);
		writer.write((byte) (lac >> 16) & 0xFF);
		writer.write((byte) (lac >> 8) & 0xFF);
		writer.write((byte) (lac) & 0xFF);
		// Cell ID
		writer.write((byte) (cid >> 24) & 0xFF);
		writer.write((byte) (cid >> 16) & 0xFF);
		writer.write((byte) (cid >> 8) & 0xFF);
		writer.write((byte) (cid) & 0xFF);
		// Delta time
		int deltaTime = (int)((currentTime - this.time) / 1000);
		writer.write((byte) (deltaTime >> 24) & 0xFF);
		writer.write((byte) (deltaTime >> 16) & 0xFF);
		writer.write((byte) (deltaTime >> 8) & 0xFF);
		writer.write((byte) (deltaTime) & 0xFF);
	}
}
