/*
 * Controls an info window overlay by keeping its settings locally and mirroring each change into
 * the page as script calls. The script object lives under this window's unique ID in AMK:
 * doAddAction creates and opens it, and doRemoveAction removes and deletes it. Setters always
 * update the local values, but they run script only once a parent has finished loading. Earlier
 * settings reach the page through doAddAction.
 */
package com.fentetix.mapapi;

import org.json.JSONObject;

public class InfoWindow extends Overlay{
	private Marker marker = null;
	/**
	 * -1 means unset; doAddAction sends setSize only when both are positive.
	 */
	private int width = -1;
	private int height = -1;

	public InfoWindow(){
		
	}
	
	public InfoWindow(InfoWindowOptions options){
		super(options);
	}
	
	@Override
	final Options createOptions(){
		return new InfoWindowOptions();
	}
	
	public void close(){
		if(parent != null && parent.isFinishLoaded()){
			String js = "AMK['"+this.getUniqueID()+"'].close();";
			parent.execScript(js);
		}
	}
	
	public Marker getMarker(){
		return marker;
	}
	
	public String getContent(){
		return ((InfoWindowOptions)options).content;
	}
	
	public Point getPosition(){
		// Follows the anchor marker's position as a clone when there is one; otherwise it returns
		// the options' own position.
		if(marker == null || marker.getPosition() == null)
			return ((InfoWindowOptions)options).getPosition();
		return marker.getPosition().clone();
	}
	
	public int getZIndex(){
		return ((InfoWindowOptions)options).zIndex;
	}
	
	/**
	 * Does nothing until this window has a parent; it then records the marker and reuses the
	 * two-argument open.
	 */
	public void open(Marker marker){
		if(parent != null){
			this.marker = marker;
			open(parent, marker);
		}
	}
	
	public void open(MapView mapView){
		if(mapView != null){
			// With no parent, the window is added to the map; if this map is already its parent,
			// the script object is opened on it. A window on another map is left alone.
			if(parent == null)
				mapView.getOverlays().add(this);
			if(parent == mapView)
				mapView.execScript("AMK['"+this.getUniqueID()+"'].open(AMK['"+mapView.getUniqueID()+"']);");
		}
	}
	
	public void open(MapView mapView, Marker marker){
		if(mapView != null){
			// A null marker drops any anchor and opens at the options' position.
			if(marker == null){
				this.marker = null;
				open(mapView);
			}else if(parent == null && mapView != null){
				this.marker = marker;
				mapView.getOverlays().add(this);
			}else if(parent == mapView && parent == marker.parent){
				this.marker = marker;
				mapView.execScript("AMK['"+this.getUniqueID()+"'].open(AMK['"+mapView.getUniqueID()+"'],AMK['"+marker.getUniqueID()+"']);");
			}
		}
	}
	
	public void open(){
		if(parent != null){
			if(marker != null)
				open(parent, marker);
			else
				open(parent);
		}
	}
	
	public void setContent(String content){
		((InfoWindowOptions)options).content = content;
		if(parent != null && parent.isFinishLoaded()){
			// JSONObject.quote turns the content into a script string literal, so quotes or line
			// breaks stay part of the text.
			String js = "AMK['"+this.getUniqueID()+"'].setContent("+JSONObject.quote(content)+");";
			parent.execScript(js);
		}
	}
	
	public void setOptions(InfoWindowOptions options){
		// The stored options take the merged values, but the script receives only the passed
		// options' JavaScript form.
		this.options.merge(options);
		if(parent != null && parent.isFinishLoaded()){
			String js = "AMK['"+this.getUniqueID()+"'].setOptions("+options.toJavaScriptString()+");";
			parent.execScript(js);
		}
	}
	
	public void setPosition(Point position){
		((InfoWindowOptions)options).setPosition(position);
		if(parent != null && parent.isFinishLoaded()){
			Point stored = ((InfoWindowOptions)options).getPosition();
			// A null position is sent as the literal null.
			String js = "AMK['"+this.getUniqueID()+"'].setPosition("+(stored == null ? "null" : stored.toJavaScriptString())+");";
			parent.execScript(js);
		}
	}
	
	public void setPosition(GeoPoint position){
		((InfoWindowOptions)options).setPosition(position);
		if(parent != null && parent.isFinishLoaded()){
			String js = "AMK['"+this.getUniqueID()+"'].setPosition("+((InfoWindowOptions)options).getPosition().toJavaScriptString()+");";
			parent.execScript(js);
		}
	}
	
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;
		if(parent != null && parent.isFinishLoaded()){
			String js = "AMK['"+this.getUniqueID()+"'].setSize("+width+","+height+");";
			parent.execScript(js);
		}
	}
	
	public void setSize(Size size){
		// The int casts drop any fractional size.
		setSize((int)size.getWidth(), (int)size.getHeight());
	}
	
	public void setTitle(String title){
		((InfoWindowOptions)options).title = title;
		if(parent != null && parent.isFinishLoaded()){
			String js = "AMK['"+this.getUniqueID()+"'].setTitle("+JSONObject.quote(title)+");";
			parent.execScript(js);
		}
	}
	
	public void setZIndex(int zIndex){
		((InfoWindowOptions)options).zIndex = zIndex;
		if(parent != null && parent.isFinishLoaded()){
			String js = "AMK['"+this.getUniqueID()+"'].setZIndex("+zIndex+");";
			parent.execScript(js);
		}
	}
	
	public void setDisableMapClickClose(boolean disableMapClickClose){
		((InfoWindowOptions)options).disableMapClickClose = disableMapClickClose;
		if(parent != null && parent.isFinishLoaded()){
			String js = "AMK['"+this.getUniqueID()+"'].setDisableMapClickClose("+disableMapClickClose+");";
			parent.execScript(js);
		}
	}
	
	@Override
	void doAddAction(){
		// Builds one script that creates the window from the current options, applies setSize when
		// both dimensions are positive, then opens it on the parent, anchored to the marker if one
		// is set. For example, size 200x100 with no marker gives a creation, setSize(200,100), and
		// open(AMK[parent]).
		String js = "var options="+options.toJavaScriptString()+";";
		js  = js + "AMK['"+this.getUniqueID()+"']=new sogou.maps.InfoWindow(options);";
		js = width > 0 && height > 0 ? js + "AMK['"+this.getUniqueID()+"'].setSize("+width+","+height+");" : js;
		js = js + "AMK['"+this.getUniqueID()+"'].open(AMK['"+parent.getUniqueID()+"']"+(marker == null ? "" : ",AMK['"+marker.getUniqueID()+"']")+")";
		parent.execScript(js);
	}
	
	@Override
	void doRemoveAction(){
		// Removes the script object, then deletes its AMK entry so the ID no longer resolves.
		String js = "AMK['"+this.getUniqueID()+"'].remove();";
		js = js + "delete AMK['"+this.getUniqueID()+"']";
		parent.execScript(js);
	}
	
	public boolean addListener(InfoWindowListener listener){
		return eventListenerManager.addListener(listener);
	}
	
	public boolean removeListener(InfoWindowListener listener){
		return eventListenerManager.removeListener(listener);
	}
	
	/**
	 * Its methods are empty by default, so a subclass overrides only the events it needs.
	 */
	public static class InfoWindowListener{
		public void onCloseClick(){
			
		}
		
		public void onClose(){
			
		}
		
		public void onContentChange(){
			
		}
		
		public void onPositionChange(){
			
		}
		
		public void onZIndexChange(){
			
		}
	}
}
