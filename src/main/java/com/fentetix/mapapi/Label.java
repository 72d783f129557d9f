/*
 * Wraps a map label whose settings live in a LabelOptions object and mirrors them into the page by
 * script. Each setter first stores the value in options. Then, only when a parent is attached and
 * reports it has finished loading, it sends a matching call on the script object keyed by this
 * overlay's unique ID. doAddAction builds that script object from the full options literal, so
 * values set before loading still reach it. doRemoveAction removes the object and deletes its key.
 */
package com.fentetix.mapapi;

import org.json.JSONObject;

public class Label extends Overlay {

	public Label() {
		super();
	}

	public Label(LabelOptions options) {
		super(options);
	}

	public void setTitle(String title) {
		((LabelOptions) options).title = title;
		if (parent != null && parent.isFinishLoaded()) {
			// JSONObject.quote turns the title into an escaped, double-quoted string literal, so
			// quotes or backslashes in the title cannot break the generated script.
			String script = "AMK['" + getUniqueID() + "'].setTitle("
					+ JSONObject.quote(title) + ");";
			parent.execScript(script);
		}
	}

	public String getTitle() {
		return ((LabelOptions) options).title;
	}

	public void setZIndex(int zIndex) {
		((LabelOptions) options).zIndex = zIndex;
		if (parent != null && parent.isFinishLoaded()) {
			String script = "AMK['" + getUniqueID() + "'].setZIndex(" + zIndex
					+ ");";
			parent.execScript(script);
		}
	}

	public int getZIndex() {
		return ((LabelOptions) options).zIndex;
	}

	public void show() {
		((LabelOptions) options).visible = true;
		if (parent != null && parent.isFinishLoaded()) {
			String script = "AMK['" + getUniqueID() + "'].show();";
			parent.execScript(script);
		}
	}

	public void hide() {
		((LabelOptions) options).visible = false;
		if (parent != null && parent.isFinishLoaded()) {
			String script = "AMK['" + getUniqueID() + "'].hide();";
			parent.execScript(script);
		}
	}

	public boolean isVisible() {
		return ((LabelOptions) options).visible;
	}

	public void setPosition(Point e6LatLng) {
		((LabelOptions) options).setPosition(e6LatLng);
		if (parent != null && parent.isFinishLoaded()) {
			String script = "AMK['" + getUniqueID() + "'].setPosition("
					+ getPosition().toScriptString() + ");";
			parent.execScript(script);
		}
	}

	public void setPosition(GeoPoint geoLatLng) {
		((LabelOptions) options).setPosition(geoLatLng);
		if (parent != null && parent.isFinishLoaded()) {
			// As in the Point overload, the script sends the stored Point, here the one produced
			// by Convertor.translate, not the GeoPoint given.
			String script = "AMK['" + getUniqueID() + "'].setPosition("
					+ getPosition().toScriptString() + ");";
			parent.execScript(script);
		}
	}

	public Point getPosition() {
		return ((LabelOptions) options).getPosition();
	}

	@Override
	final Options createOptions() {
		return new LabelOptions();
	}

	@Override
	protected void doAddAction() {
		// Needs a non-null parent. The options literal gets a map field pointing at the parent's
		// script object before the label is built from it.
		String script = "var options=" + options.toJavaScriptString()
				+ ";options.map=AMK['" + parent.getUniqueID() + "'];";
		script += "AMK['" + getUniqueID() + "']=new sogou.maps.Label(options);";
		parent.execScript(script);
	}

	@Override
	protected void doRemoveAction() {
		String script = "AMK['" + getUniqueID() + "'].remove();";
		script += "delete AMK['" + getUniqueID() + "']";
		parent.execScript(script);
	}

	public static enum AlignType {
		TOP, BOTTOM, LEFT, RIGHT
	}

}
