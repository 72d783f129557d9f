/*
 * Map marker overlay whose state lives in a MarkerOptions created by createOptions. Each setter
 * first updates those options. It then sends a script to the page object AMK[marker id], but only
 * when the marker has a parent map that has finished loading. Otherwise the change reaches the
 * page through the full options script that doAddAction sends. Images are cloned when stored and
 * when returned, so callers' objects and the stored ones stay separate.
 */
package com.fentetix.mapapi;

import org.json.JSONObject;

public class Marker extends Overlay {
	public Marker() {
		super();
	}
	
	public Marker(MarkerOptions options) {
		super(options);
	}

	/**
	 * The cast holds because createOptions always supplies a MarkerOptions.
	 */
	public boolean getDraggable() {
		return ((MarkerOptions) this.options).draggable;
	}

	/**
	 * Returns a copy of icon slot 0 only; slot 1 is reachable only through the options.
	 */
	public Object getIcon() {
		return MarkerOptions.cloneImage(((MarkerOptions) this.options).icons[0]);
	}

	public Point getPosition() {
		return ((MarkerOptions) this.options).getPosition();
	}

	public Object getShadow() {
		return MarkerOptions.cloneImage(((MarkerOptions) this.options).shadows[0]);
	}

	public MarkerShape getShape() {
		return ((MarkerOptions) this.options).shape;
	}

	public String getTitle() {
		return ((MarkerOptions) this.options).title;
	}

	public boolean getVisible() {
		return ((MarkerOptions) this.options).visible;
	}

	public int getZIndex() {
		return ((MarkerOptions) this.options).zIndex;
	}

	public void setDraggable(boolean draggable) {
		((MarkerOptions) this.options).draggable = draggable;
		// With no parent, or a parent still loading, only the options change.
		if (null != this.parent && this.parent.isFinishLoaded()) {
			String script = "AMK['" + this.getUniqueID() + "'].setDraggable("
					+ draggable + ");";
			this.parent.execScript(script);
		}
	}

	public void setIcon(String icon) {
		this.updateIcon(icon);
	}

	public void setIcon(MarkerImage icon) {
		this.updateIcon(icon);
	}
	
	public void setIcon(StyleImg icon) {
		this.updateIcon(icon);
	}
	
	/**
	 * Replaces icon slot 0 only, then sends the whole icon array to the page.
	 */
	private void updateIcon(Object icon) {
		((MarkerOptions) this.options).icons[0] = MarkerOptions
				.cloneImage(icon);
		this.syncIcons();
	}

	/**
	 * copyImages clears both slots, then copies at most two entries; a one-element array leaves
	 * slot 1 null, and any elements past two are ignored.
	 */
	public void setIcons(Object[] icons) {
		MarkerOptions.copyImages(((MarkerOptions) this.options).icons,
				icons);
		this.syncIcons();
	}
	
	/**
	 * joinIcons skips null or unknown slots, so a marker with one icon sends a one-element array.
	 */
	private void syncIcons() {
		if (null != this.parent && this.parent.isFinishLoaded()) {
			String script = "AMK['" + this.getUniqueID() + "'].setIcons("
					+ MarkerOptions.joinIcons(((MarkerOptions) this.options).icons)
					+ ");";
			this.parent.execScript(script);
		}
	}

	/**
	 * The position is read back from the options, so both overloads send a Point, the GeoPoint one
	 * after Convertor.translate.
	 */
	public void setPosition(Point position) {
		((MarkerOptions) this.options).setPosition(position);		
		if (null != this.parent && this.parent.isFinishLoaded()) {
			String script = "AMK['" + this.getUniqueID() + "'].setPosition("
					+ ((MarkerOptions) this.options).getPosition().toSourceString() + ");";
			this.parent.execScript(script);
		}
	}

	public void setPosition(GeoPoint position) {
		((MarkerOptions) this.options).setPosition(position);
		if (null != this.parent && this.parent.isFinishLoaded()) {
			String script = "AMK['" + this.getUniqueID() + "'].setPosition("
					+ ((MarkerOptions) this.options).getPosition().toSourceString() + ");";
			this.parent.execScript(script);
		}
	}

	public void setShadow(String shadow)  {
		this.updateShadow(shadow);
	}
	
	public void setShadow(MarkerImage shadow) {
		this.updateShadow(shadow);
	}
	
	public void setShadow(StyleImg shadow) {
		this.updateShadow(shadow);
	}
	
	/**
	 * Unlike icons, only the new shadow value is sent, not the whole shadow array.
	 */
	private void updateShadow(Object shadow) {
		((MarkerOptions) this.options).shadows[0] = MarkerOptions.cloneImage(shadow);
		if (null != this.parent && this.parent.isFinishLoaded()) {
			String sVal = MarkerOptions.toJsValue(shadow);
			String script = "AMK['" + this.getUniqueID()
					+ "'].setShadow(" + sVal + ");";
			this.parent.execScript(script);
		}
	}

	public void setTitle(String title) {
		((MarkerOptions) this.options).title = title;
		if (null != this.parent && this.parent.isFinishLoaded()) {
			// 标题作为 JSON 字符串字面量传入 js，避免引号和反斜杠破坏脚本
			String script = "AMK['" + this.getUniqueID() + "'].setTitle("
					+ JSONObject.quote(title) + ");";
			this.parent.execScript(script);
		}
	}

	public void setVisible(boolean visible) {
		((MarkerOptions) this.options).visible = visible;
		if (null != this.parent && this.parent.isFinishLoaded()) {
			String script = "AMK['" + this.getUniqueID() + "'].setVisible("
					+ visible + ");";
			this.parent.execScript(script);
		}
	}

	public void setZIndex(int zIndex) {
		((MarkerOptions) this.options).zIndex = zIndex;
		if (null != this.parent && this.parent.isFinishLoaded()) {
			String script = "AMK['" + this.getUniqueID() + "'].setZIndex("
					+ zIndex + ");";
			this.parent.execScript(script);
		}
	}
	
	@Override
	protected void doAddAction() {
		// E.g. "var markerOptions={...};markerOptions.map=AMK['<map id>'];AMK['<marker id>']= new
		// ...Marker(markerOptions);" binds the new page marker to the parent's map object.
		String script = "var markerOptions="+options.toJavaScriptString();
		script += ";markerOptions.map=AMK['" + this.parent.getUniqueID() + "'];";
		script += "AMK['" + this.getUniqueID()+ "']= new sogou.maps.Marker(markerOptions);";
		this.parent.execScript(script);
	}

	@Override
	protected void doRemoveAction() {
		// The marker is detached from the map before its AMK entry is deleted.
		String script = "AMK['"+this.getUniqueID()+"'].setMap(null); delete AMK['"+this.getUniqueID()+"'];";
		this.parent.execScript(script);
	}

	@Override
	final Options createOptions() {
		return new MarkerOptions();
	}
	
	
	/**
	 * No-op base class; override only the events needed.
	 */
	public static class MarkerListener {
	    public void onClick(Point coordinate) {
	        
	    }
	    
	    public void onTouchDown() {
	        
	    }
	    
	    public void onTouchUp() {
	        
	    }
	    
	    public void onDrag(Point coordinate) {
	        
	    }
	    
	    public void onDragEnd(Point coordinate) {
	        
	    }
	    
	    public void onDragStart(Point coordinate) {
	        
	    }
	    
	    public void onPositionChange() {
	    
	    }
	    
	    public void onIconChange() {
	            
	    }
	    
	    public void onDraggableChange() {
	            
	    }
	    
	    public void onTitleChange() {
	            
	    }
	    
	    public void onVisibleChange() {
	            
	    }
	    
	    public void onZIndexChange() {
	            
	    }
	}
	
	
	public void addListener(MarkerListener listener) {
	    // eventListenerManager comes from Overlay.
	    this.eventListenerManager.addListener(listener);
	}
	
	public void removeListener(MarkerListener listener) {
	    this.eventListenerManager.removeListener(listener);
	}
	
	@Override
	public void clearAllListeners() {
	    this.eventListenerManager.clearAllListeners();
	}
}
