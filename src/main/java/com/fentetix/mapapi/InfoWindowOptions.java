/*
 * Holds the settings for an info window and renders them as the object literal that InfoWindow
 * sends to the script side. Fields left at -1 or null are omitted from that literal. GeoPoint
 * positions are converted to Point as they are set. merge copies content, title, maxWidth, offset
 * and position only when they are set, but always copies the two flags and zIndex.
 */
package com.fentetix.mapapi;

import org.json.JSONObject;

public class InfoWindowOptions extends Options{
	public int zIndex = -1;
	public String content = null;
	public int maxWidth = -1;
	public boolean disableAutoPan = false;
	private Point pixelOffset = null;
	private Point position = null;
	public boolean disableMapClickClose = false;
	public String title = null;

	public void setPixelOffset(Point pixelOffset){
		this.pixelOffset = pixelOffset;
	}
	
	public Point getPixelOffset(){
		return pixelOffset;
	}
	
	public void setPosition(Point position){
		this.position = position;
	}
	
	public void setPosition(GeoPoint position){
		this.position = Convertor.translate(position);
	}
	
	public Point getPosition(){
		return position;
	}
	
	@Override
	protected String toJavaScriptString() {
		JSONObject object = new JSONObject();
		try {
			object.put("disableAutoPan", disableAutoPan);
			object.put("disableMapClickClose", disableMapClickClose);
			if(zIndex != -1)
				object.put("zIndex", zIndex);
			if(content != null)
				object.put("content", content);
			if(title != null)
				object.put("title", title);
			if(maxWidth != -1)
				object.put("maxWidth", maxWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 去掉结尾的'}'，再追加坐标字段
		StringBuffer sb = new StringBuffer(object.toString());
		// Point script text must stay unquoted, so the closing brace is cut and the expressions
		// are appended raw. The two boolean keys are always present, so the leading comma always
		// follows a key. For example, {"disableAutoPan":false,...} gains ,"position":<point
		// script> before the brace is restored.
		sb.deleteCharAt(sb.length()-1);
		if(position != null)
			sb.append(",\"position\":"+position.toJavaScriptString());
		if(pixelOffset != null)
			sb.append(",\"pixelOffset\":"+pixelOffset.toJavaScriptString());
		sb.append("}");
		return sb.toString();
	}

	@Override
	public Options cloneOptions() {
		InfoWindowOptions o = new InfoWindowOptions();
		o.content = this.content;
		o.disableAutoPan = this.disableAutoPan;
		o.disableMapClickClose = this.disableMapClickClose;
		o.maxWidth = this.maxWidth;
		if(pixelOffset != null)
			o.pixelOffset = pixelOffset.clone();
		if(position != null)
			o.position = position.clone();
		o.zIndex = this.zIndex;
		o.title = this.title;
		return o;
	}

	@Override
	public void merge(Options options) {
		merge((InfoWindowOptions)options);
	}
	
	public void merge(InfoWindowOptions options) {
		disableAutoPan = options.disableAutoPan;
		disableMapClickClose = options.disableMapClickClose;
		// Copied even when it is -1, so merging options that never set zIndex resets a stored one.
		zIndex = options.zIndex;
		if(options.content != null)
			content = options.content;
		if(options.title != null)
			title = options.title;
		if(options.maxWidth != -1)
			maxWidth = options.maxWidth;
		if(options.pixelOffset != null)
			pixelOffset = options.pixelOffset.clone();
		if(options.position != null)
			position = options.position.clone();
	}
}
