/*
 * Holds a label's settings and renders them as a script object literal for Label to create the
 * label with. cloneOptions makes an independent copy with its own Point instances. merge lays
 * another LabelOptions over this one field by field.
 */
package com.fentetix.mapapi;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelOptions extends Options {

	/* options - javascript object literals */

	public Label.AlignType align = Label.AlignType.BOTTOM;

	private Point pixelOffset = null;
	private Point position = null;

	public String style = null;

	public String title = null;

	public boolean visible = true;

	public int zIndex = 0;

	public void setPixelOffset(Point pixelOffset) {
		this.pixelOffset = pixelOffset;
	}

	public Point getPixelOffset() {
		return pixelOffset;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public void setPosition(GeoPoint position) {
		this.position = Convertor.translate(position);
	}

	public Point getPosition() {
		return this.position;
	}

	@Override
	protected String toJavaScriptString() {
		JSONObject json = new JSONObject();
		try {
			switch (align) {
			case BOTTOM:
				json.put("align", "BOTTOM");
				break;
			case LEFT:
				json.put("align", "LEFT");
				break;
			case RIGHT:
				json.put("align", "RIGHT");
				break;
			case TOP:
				json.put("align", "TOP");
				break;
			default:
				json.put("align", "BOTTOM");
			}
			json.put("visible", visible);
			json.put("zIndex", zIndex);
			if (title != null) {
				json.put("title", title);
			}
			if (style != null) {
				json.put("style", style);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Points are appended as raw toScriptString text rather than through JSONObject, so the
		// closing brace is cut off and added back after them. For example,
		// {"align":"BOTTOM","visible":true,"zIndex":0} becomes the same text followed by
		// ,"position": and the position's script text, then }, when a position is set.
		String jStr = json.toString();
		StringBuffer strBuffer = new StringBuffer(jStr);
		strBuffer.deleteCharAt(strBuffer.length() - 1); // delete '}';
		if (position != null) {
			strBuffer.append(",\"position\":" + position.toScriptString());
		}
		if (pixelOffset != null) {
			strBuffer.append(",\"pixelOffset\":" + pixelOffset.toScriptString());
		}
		strBuffer.append("}");
		return strBuffer.toString();
	}

	@Override
	public Options cloneOptions() {
		LabelOptions options = new LabelOptions();
		options.align = this.align;
		// The copy gets cloned Points rather than the same instances, while strings and the enum
		// value are shared as they are.
		if (this.pixelOffset != null) {
			options.pixelOffset = this.pixelOffset.clone();
		}
		if (this.position != null) {
			options.position = this.position.clone();
		}
		options.style = this.style;
		options.visible = this.visible;
		options.zIndex = this.zIndex;
		options.title = this.title;
		return options;
	}

	public void merge(LabelOptions options) {
		// A null field in the source leaves this object's value unchanged, while visible, being a
		// primitive, is always taken from the source.
		if (options.align != null) {
			align = options.align;
		}
		if (options.pixelOffset != null) {
			pixelOffset = options.pixelOffset.clone();
		}
		if (options.position != null) {
			position = options.position.clone();
		}
		if (options.style != null) {
			style = options.style;
		}
		visible = options.visible;
		if (options.title != null) {
			title = options.title;
		}
	}

	@Override
	public void merge(Options options) {
		merge((LabelOptions) options);
	}

}
