/*
 * Marker configuration that renders itself as a JavaScript object literal for the page's marker
 * constructor. Scalar fields go through JSONObject. Label, icons, position and shadows are
 * appended as raw script because they may be constructor calls rather than JSON. Image slots hold
 * a String, a MarkerImage or a StyleImg, and the static helpers here clone, copy and render them
 * for both this class and Marker.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerOptions extends Options {
	public boolean disableLabel = false;
	public boolean draggable = false;
    /**
     * Two image slots; the arrays are final, so their contents are always replaced in place.
     */
    public final Object[] icons = new Object[2];
	public String id = null;
	public LabelOptions labelOptions = null;
	private Point position = null;
	public final Object[] shadows = new Object[2];
	public MarkerShape shape = null;
	public boolean stopEvent = false;
	public String styleId = null;
	public String title = null;
	public boolean visible = true;
	public int zIndex = 0;
	
	public void setPosition(Point position) {
		this.position = position;
	}
	
	public void setPosition(GeoPoint geoPosition) {
		this.position = Convertor.translate(geoPosition);
	}
	
	public Point getPosition() {
		return this.position;
	}
	
	// protected override
	@Override
	protected String toJavaScriptString() {
		// 生成fix配置相关
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("disableLabel", this.disableLabel);
			jsonObject.put("draggable", this.draggable);
			jsonObject.put("stopEvent", this.stopEvent);
			jsonObject.put("visible", this.visible);
			jsonObject.put("zIndex", this.zIndex);
			if (null != this.id)
				jsonObject.put("id", this.id);
			if (null != this.styleId)
				jsonObject.put("styleId", this.styleId);
			if (null != this.title)
				jsonObject.put("title", this.title);
			if (null != this.shape)
				jsonObject.put("shape", new JSONObject(this.shape.toJsonString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer(jsonObject.toString());
		// The closing brace is dropped so raw entries can be appended, e.g. {"visible":true}
		// becomes {"visible":true,"position":...}.
		buffer.deleteCharAt(buffer.length() - 1);
	
		// label
		if (null != this.labelOptions) {
			buffer.append(",\"label\":" + this.labelOptions.toJavaScriptString());
		}
		
		// icons
		if (null != this.icons[0]) {
			buffer.append(",\"icons\":" + MarkerOptions.joinIcons(this.icons));
		}

		// position
		if (null != this.position) {
			buffer.append(",\"position\":" + this.position.toSourceString());
		}

		// shadows
		if (null != this.shadows[0]) {
			buffer.append(",\"shadows\":" + MarkerOptions.joinIcons(this.shadows));
		}

		buffer.append("}");
		return buffer.toString();
	}

	@Override
	public Options cloneOptions() {
	    MarkerOptions options = new MarkerOptions();
		options.disableLabel = this.disableLabel;
		options.draggable = this.draggable;
	    MarkerOptions.copyImages(options.icons, this.icons);
		options.id = this.id;
		if (null != this.labelOptions) {
			options.labelOptions = (LabelOptions) this.labelOptions.cloneOptions();
		}
		if (null != this.position) {
			options.position = this.position.clone();
		}
		MarkerOptions.copyImages(options.shadows, this.shadows);
		if (null != this.shape) {
			options.shape = (MarkerShape) this.shape.clone();
		}
		options.stopEvent = this.stopEvent;
		options.styleId = this.styleId;
		options.title = this.title;
		options.visible = this.visible;
		options.zIndex = this.zIndex;
	    return options;
	}
	
	/**
	 * Copies every field except id. Label options, position and shape are kept when the source's
	 * value is null, but both image arrays are always cleared and overwritten.
	 */
	public void merge(MarkerOptions options) {
		this.disableLabel = options.disableLabel;
		this.draggable = options.draggable;
	    MarkerOptions.copyImages(this.icons, options.icons);
		if (null != options.labelOptions) {
			this.labelOptions = (LabelOptions) options.labelOptions.cloneOptions();
		}
		if (null != options.position) {
			this.position = options.position.clone();
		}
		MarkerOptions.copyImages(this.shadows, options.shadows);
		if (null != options.shape) {
			this.shape = (MarkerShape) options.shape.clone();
		}
		this.stopEvent = options.stopEvent;
		this.styleId = options.styleId;
		this.title = options.title;
		this.visible = options.visible;
		this.zIndex = options.zIndex;
	}
	
	@Override
    public void merge(Options options) {
        this.merge((MarkerOptions) options);
    }

    /**
     * List.toString already produces JavaScript array syntax, e.g. slots {"a.png", null} give
     * ["a.png"] with quotes from toJsValue. Null and unknown entries are dropped.
     */
    static String joinIcons(Object[] icons) {
        List <String> strings = new ArrayList<String>();
		for (int index = 0; index < icons.length; ++index) {
			String icon = MarkerOptions.toJsValue(icons[index]);
			if (null != icon) {
				strings.add(icon);
			}
		}
		return strings.toString();
	}
	
	/**
	 * A String becomes a JSON-quoted literal and a StyleImg becomes its JSON text as a quoted
	 * string; any other value, including null, gives null.
	 */
	static String toJsValue(Object object) {
		if (object instanceof String)
			return JSONObject.quote(object.toString());
		if (object instanceof MarkerImage)
			return ((MarkerImage) object).toJsString();
		if (object instanceof StyleImg)
			return JSONObject.quote(((StyleImg) object).toJsonString());
		return null;
	}
	
	/**
	 * dest is cleared first, so dest slots beyond src's length end up null.
	 */
	static void copyImages(Object[] dest, Object[] src) {
		for (int index = 0; index < dest.length; ++index) {
			dest[index] = null;
		}
		for (int index = 0; index < src.length && index < dest.length; ++index) {
			dest[index] = MarkerOptions.cloneImage(src[index]);
		}
	}
	
	/**
	 * Strings, null and unknown types are returned as they are; only MarkerImage and StyleImg are
	 * copied.
	 */
	static Object cloneImage(Object object) {
		if (!(object instanceof String)) {
			if (object instanceof MarkerImage)
				object = ((MarkerImage) object).clone();
			else if (object instanceof StyleImg)
				object = ((StyleImg) object).clone();
		}
		return object;
	}
}
