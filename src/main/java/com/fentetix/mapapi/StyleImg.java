/*
 * Describes an image for map styles through public fields, copies them field by field, and turns
 * them into a JSON string. Null strings are left out of the JSON, while width and height are
 * always written, as zero when never set.
 */
package com.fentetix.mapapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片定义
 * @see com.fentetix.mapapi.Options
 */
public class StyleImg {
	/**
	 * 图片路径
	 */
	public String src;
	/**
	 * 宽度
	 */
	public int width;
	/**
	 * 高度
	 */
	public int height;
	/**
	 * 基准位置
	 */
	public String pointcoord;
	/**
	 * 裁剪图片
	 */
	public String clip;

	public StyleImg clone() {
		StyleImg style = new StyleImg();
		style.src = this.src;
		style.width = this.width;
		style.height = this.height;
		style.pointcoord = this.pointcoord;
		style.clip = this.clip;
		return style;
	}
	final String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			if (this.src != null)
				json.put("src", this.src);
			json.put("width", this.width);
			json.put("height", this.height);
			if (this.pointcoord != null)
				json.put("pointcoord", this.pointcoord);
			if (this.clip != null)
				json.put("clip", this.clip);
		} catch (JSONException e) {
			// A JSONException is only printed, so whatever JSON was built up to that point is
			// still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
