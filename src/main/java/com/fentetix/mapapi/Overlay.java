/*
 * Base for map overlays that exist as JavaScript objects in a MapView's page, each keyed by a
 * unique ID drawn at construction. An overlay belongs to at most one MapView. doAdd sets parent
 * and, if the map has already loaded, runs the subclass's doAddAction and notifies the listener
 * registry; otherwise onMapViewFinishLoaded does the same later. doRemove clears the listeners,
 * runs doRemoveAction and drops the parent. Subclasses supply the add and remove scripts and the
 * default Options.
 */
package com.fentetix.mapapi;

/**
 * 在 {@link com.fentetix.mapapi.MapView} 上加入 Overlay 。<br/>
 * @see com.fentetix.mapapi.MapView
 */
public abstract class Overlay implements MapHost {
    
    protected MapListenerRegistry eventListenerManager;
    protected Options options;
	
	/**
	 * 生成的覆盖物id
	 */
    private String uniqueId = null;
    
    /**
     * 宿主主持的MapView
     */
    protected MapView parent = null;
	
	/**
	 * 覆盖物构造，覆盖物选项为默认
	 */
	public Overlay () {
		super();
		Options options = null;
		// init calls the abstract createOptions from this constructor, so it runs before any
		// subclass fields are initialised.
		init(options);
	}
	
	/**
	 * 覆盖物构造
	 * @param options 覆盖物选项
	 */
	public Overlay (Options options) {
		super();
		init(options);
	}
	
	/**
	 * 被添加到宿主MapView之后，宿主加载完成时响应此方法
	 */
	public void onMapViewFinishLoaded() {
		// Does nothing while the overlay is not added, so a load event from a map it has left has
		// no effect.
		if (this.parent != null) {
			doAddAction();
            this.eventListenerManager.onMapViewFinishLoaded(parent);
		}
	}
	
	private void init(Options options) {
        this.uniqueId = JsCallbackBridge.uniqueID();
        this.eventListenerManager = new MapListenerRegistry(this);
        if (options == null)
            this.options = createOptions();
        else
            this.options = options.cloneOptions();
	}
    
    /**
     * 获取此对象的uuid
     * @return uuid
     */
    public String getUniqueID() {
    	return this.uniqueId;
    }
	/**
	 * 执行添加覆盖物的动作
	 */
	abstract void doAddAction();
	
	/**
	 * 执行删除覆盖物的动作
	 */
	abstract void doRemoveAction();

	/**
	 * Add到mapView上，已添加则失败
	 * @param mapView
	 * @return true添加成功，false添加失败
	 */
	public boolean doAdd(MapView mapView) {
		// Adding to a second map, or to the same map again, returns false and changes nothing.
		if (this.parent == null) {
			this.parent = mapView;
			if (mapView.isFinishLoaded()) {
				doAddAction();
                this.eventListenerManager.onMapViewFinishLoaded(this.parent);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 从mapView上移除
	 * @param mapView
	 * @return true移除成功，false移除失败
	 */
	public boolean doRemove(MapView mapView) {
		// Only the map it was added to can remove it; any other map gets false.
		if (this.parent != null && this.parent == mapView) {
            this.eventListenerManager.clearAllListeners();
			doRemoveAction();
			this.parent = null;
			return true;
		} else {
			return false;
		}
	}
	
	public MapView getMapView() {
		if (this.parent != null)
			return this.parent;
		else
			return null;
	}
	
	/**
	 * 清除所有事件监听者
	 */
	public void clearAllListeners() {
		this.eventListenerManager.clearAllListeners();
	}
	
	/**
	 * 创建当前Overlay缺省状态下Options选项
	 * @return
	 */
	abstract Options createOptions();
}
