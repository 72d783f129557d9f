/*
 * Keeps, for each owner object used as a map key, a set of entries that tie one JavaScript map
 * event to an Android Handler, and builds the scripts that bind or unbind those events inside the
 * MapView. When the MapView has finished loading, an add registers the handler under a fresh
 * callback ID and runs the bind script at once. Before that, entries are stored with a null
 * callback ID and are bound later by onMapViewFinishLoaded, so that method must run once loading
 * completes. The typed addListener overloads use reflection to bind only the events whose methods
 * the listener class overrides. Each binding lives in the script-side AMK table under its entry
 * id, which the remove script reuses.
 */
package com.fentetix.mapapi;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 地图事件监听器注册器
 */
final class MapListenerRegistry {
	
	/**
	 * 事件监听器接口中声明的方法（未被覆盖的方法不注册事件）
	 */
	private static HashSet<Method> listenerMethods = new HashSet<Method>();
	static {
		// Records the declarations owned by the listener types themselves. During registration, a
		// method looked up on a listener's class that equals one of these was not overridden, so
		// its event is not bound. If one lookup throws, the lookups after it are not added.
		try {
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onBoundsChange"));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onCenterChange"));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onClick", Point.class));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onDoubleClick", Point.class));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onDragEnd"));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onDrag"));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onDragStart"));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onMapTypeChange"));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onResize"));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onTouchDown", Point.class));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onTouchMove", Point.class));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onTouchUp", Point.class));
			listenerMethods.add(MapView.MapViewListener.class.getMethod("onZoomChange"));
			
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onClick", Point.class));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onDragEnd", Point.class));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onDrag", Point.class));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onDragStart", Point.class));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onTouchDown"));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onTouchUp"));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onPositionChange"));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onZIndexChange"));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onIconChange"));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onDraggableChange"));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onTitleChange"));
			listenerMethods.add(Marker.MarkerListener.class.getMethod("onVisibleChange"));
			
			listenerMethods.add(InfoWindow.InfoWindowListener.class.getMethod("onPositionChange"));
			listenerMethods.add(InfoWindow.InfoWindowListener.class.getMethod("onZIndexChange"));
			listenerMethods.add(InfoWindow.InfoWindowListener.class.getMethod("onContentChange"));
			listenerMethods.add(InfoWindow.InfoWindowListener.class.getMethod("onClose"));
			listenerMethods.add(InfoWindow.InfoWindowListener.class.getMethod("onCloseClick"));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下一个监听器的ID
	 */
	private long nextListenerId = 0;

	/**
	 * 用以生产JavaScript的Host对象
	 */
	private MapHost owner = null;

	/**
	 * 宿主对象与监听器集合的Map表
	 */
	private HashMap<Object, HashSet<ListenerEntry>> listenersByOwner = null;

	/**
	 * 监听器注册器的构造器，需要一个生成JavaScript的Host对象
	 * @param _owner 生成JavaScript的Host对象
	 */
	public MapListenerRegistry(MapHost _owner){
		this.owner = _owner;
		this.listenersByOwner = new HashMap<Object, HashSet<ListenerEntry>>();
	}

	/**
	 * 构建注册指定监听器的脚本
	 * @param listener 监听器条目
	 * @param eventName 事件名称
	 * @return 要执行的JavaScript脚本；MapView未加载完毕时返回null
	 */
	private String buildListenerScript(ListenerEntry listener, String eventName){

		MapView mapView = this.owner.getMapView();

		// Returns null when the view is not ready. Both callers check readiness before calling, so
		// they never append or execute that null.
		if(mapView == null || !mapView.isFinishLoaded()){
			return null;
		}

		// The script fetches the owner's object from AMK, binds the event and stores the returned
		// handle in AMK under the entry id. The callback is deferred 5 ms and passes the event
		// point's string, or an empty string when there is none, to Caller.getString with the
		// callback id under which the handler was registered.
		return new StringBuffer()
				.append(getTarget("target", this.owner.getUniqueID()))
				.append("AMK['" + listener.id + "']=sogou.maps.event.addListener(target,'" + eventName + "',function(e){" +
						"window.setTimeout(function(){Caller.getString('" + listener.callbackId + "',(e&&e.point)?e.point.toString():'')},5)});")
						.toString();
	}

	/**
	 * 构建删除指定监听器的脚本
	 * @param listener 监听器条目
	 * @param eventName 事件名称
	 * @return 要执行的JavaScript脚本
	 */
	private String buildRemoveScript(ListenerEntry listener, String eventName){

		// Undoes buildListenerScript by removing the handle stored in AMK under the same entry id,
		// then deleting that AMK slot. Unlike the add builder, it does not check readiness itself.
		return new StringBuffer()
				.append(getTarget("target", this.owner.getUniqueID()))
				.append("sogou.maps.event.removeListener(target,'" + eventName + "',AMK['" + listener.id + "']);")
				.append("delete AMK['" + listener.id + "'];")
						.toString();
	}

	/**
	 * 清除所有的事件监听器，移除所有已注册的委派对象
	 */
	public final void clearAllListeners(){

		MapView mapView = this.owner.getMapView();

		// 如果MapView对象已经加载完毕，那么我们就执行删除监听器的操作
		if(mapView != null && mapView.isFinishLoaded()){
			// 构建脚本的字符串缓存对象
			StringBuffer buffer = new StringBuffer();
			// 循环以构建脚本
			for(Object owner : listenersByOwner.keySet()){
				for(ListenerEntry listener : listenersByOwner.get(owner)){
					mapView.unregisterHandler(listener.callbackId);
					buffer.append(buildRemoveScript(listener, listener.eventName));
				}
			}
			// 执行构建好的脚本
			if(buffer.length() > 0){
				// All removals go into a single execScript call. Nothing runs when no entries
				// exist.
				mapView.execScript(buffer.toString());
			}
		}

		// 清空Map表
		this.listenersByOwner.clear();
	}

	/**
	 * 获取迷你脚本目标的脚本内容
	 * @param target 目标的名称
	 * @param uniqueId 唯一ID的引用
	 * @return 目标引用的脚本
	 */
	public final String getTarget(String target, String uniqueId){

		// For example, getTarget("target", "m1") yields var target=AMK['m1'];, which the add and
		// remove scripts use to reach the owner's object.
		return "var " + target + "=AMK['" + uniqueId + "'];";
	}

	/**
	 * MapView加载完毕后要做的处理
	 * @param mapView MapView对象
	 */
	public final void onMapViewFinishLoaded(MapView mapView){
		
		// 如果MapView对象已经加载完毕，那么我们就执行添加监听器的操作
		if(mapView != null && mapView.isFinishLoaded()){
			// 构建脚本的字符串缓存对象
			StringBuffer buffer = new StringBuffer();
			// 循环以构建脚本
			for(Object owner : listenersByOwner.keySet()){
				for(ListenerEntry listener : listenersByOwner.get(owner)){
					// 如果Callback ID为null，那么表示这个对象是在MapView加载完毕之前添加的，需要进行转换处理
					if(listener.callbackId == null){
						listener.callbackId = JsCallbackBridge.uniqueID();
						mapView.registerHandler(listener.callbackId, listener.handler);
						buffer.append(buildListenerScript(listener, listener.eventName));
					}
				}
			}
			// 执行构建好的脚本
			if(buffer.length() != 0){
				mapView.execScript(buffer.toString());
			}
		}
	}

	/**
	 * 添加一个事件监听器
	 * @param eventName 事件名称
	 * @param listener 事件监听器对象
	 * @param handler Handler
	 * @return 总是返回true
	 */
	public final boolean addListener(String eventName, Object listener, Handler handler){

		System.out.println("addListener:" + listener.getClass().getSimpleName() + " " + eventName);

		MapView mapView = this.owner.getMapView();

		// 如果MapView对象已经加载完毕，那么就生成回调ID
		String callbackId = null;

		// The callback ID is created only once the view has loaded. Otherwise it stays null, and
		// onMapViewFinishLoaded fills it in later.
		if(mapView != null && mapView.isFinishLoaded()){
			callbackId = JsCallbackBridge.uniqueID();
		}

		// 构造监听器条目并添加到监听器集合中
		ListenerEntry listenerEntry = new ListenerEntry(callbackId, eventName, handler);
		// 如果当前宿主对象的Map表中不包含指定的键对象，那么就添加进去
		if(!this.listenersByOwner.containsKey(listener)){
			// Entries are keyed by the listener object itself. This is why the typed overloads
			// treat a second registration of the same object as already present.
			this.listenersByOwner.put(listener, new HashSet<ListenerEntry>());
		}
		// ListenerEntry does not override equals, so every call adds a new entry to the set, even
		// for the same event name.
		this.listenersByOwner.get(listener).add(listenerEntry);

		// 如果MapView对象已经加载完毕，那么我们就执行添加监听器的操作
		if(mapView != null && mapView.isFinishLoaded()){
			// The handler is registered before the script runs, so any callback fired by the new
			// binding has a target.
			mapView.registerHandler(callbackId, listenerEntry.handler);
			mapView.execScript(buildListenerScript(listenerEntry, eventName));
		}

		return true;
	}

	/**
	 * 添加一个事件监听器
	 * @param listener Marker事件监听器对象
	 * @return 是否全部添加成功
	 */
	public final boolean addListener(final Marker.MarkerListener listener){

		boolean success =  false;

		// 检查要添加的监听器对象是否已经添加到列表中，没有的话我们才进行添加操作
		if(!listenersByOwner.containsKey(listener)){
			success =  true;
			Class cls = listener.getClass();
			try{
				Method md = null;
				// getMethod on the runtime class returns the listener type's own declaration
				// unless that method is overridden. For example, a listener that overrides only
				// onClick gets just the "click" event bound.
				if(!listenerMethods.contains(md = cls.getMethod("onClick", Point.class))){
					success &= addListener("click", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							// msg.obj carries the point string sent by the script callback, which
							// is empty for events without a point, and is parsed back into a
							// Point.
							listener.onClick(Point.parse(msg.obj.toString()));
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onDragEnd", Point.class))){
					success &= addListener("dragend", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDragEnd(Point.parse(msg.obj.toString()));
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onDrag", Point.class))){
					success &= addListener("drag", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDrag(Point.parse(msg.obj.toString()));
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onDragStart", Point.class))){
					success &= addListener("dragstart", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDragStart(Point.parse(msg.obj.toString()));
						}
					});
				}

				// Marker touch events are bound to mousedown and mouseup and receive no point,
				// unlike the point-taking MapView touch callbacks.
				if(!listenerMethods.contains(md = cls.getMethod("onTouchDown"))){
					success &= addListener("mousedown", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onTouchDown();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onTouchUp"))){
					success &= addListener("mouseup", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onTouchUp();
						}
					});
				}

				if(!listenerMethods.contains(md = cls.getMethod("onPositionChange"))){
					success &= addListener("position_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onPositionChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onZIndexChange"))){
					success &= addListener("zindex_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onZIndexChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onIconChange"))){
					success &= addListener("icon_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onIconChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onDraggableChange"))){
					success &= addListener("draggable_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDraggableChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onTitleChange"))){
					success &= addListener("title_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onTitleChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onVisibleChange"))){
					success &= addListener("visible_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onVisibleChange();
						}
					});
				}
			}catch(Exception ex){
				// Any exception ends the remaining checks. Events bound before it stay registered,
				// and success keeps its current value.
				ex.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * 添加一个事件监听器
	 * @param listener InfoWindow事件监听器对象
	 * @return 是否全部添加成功
	 */
	public final boolean addListener(final InfoWindow.InfoWindowListener listener){

		boolean success =  false;

		// 检查要添加的监听器对象是否已经添加到列表中，没有的话我们才进行添加操作
		if(!listenersByOwner.containsKey(listener)){
			success =  true;
			Class cls = listener.getClass();
			try{
				Method md = null;
				if(!listenerMethods.contains(md = cls.getMethod("onPositionChange"))){
					success &= addListener("position_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onPositionChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onZIndexChange"))){
					success &= addListener("zindex_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onZIndexChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onContentChange"))){
					success &= addListener("content_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onContentChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onClose"))){
					success &= addListener("close", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onClose();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onCloseClick"))){
					success &= addListener("closeclick", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onCloseClick();
						}
					});
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * 添加一个事件监听器
	 * @param listener MapView事件监听器对象
	 * @return 是否全部添加成功
	 */
	public final boolean addListener(final MapView.MapViewListener listener){

		boolean success =  false;

		// 检查要添加的监听器对象是否已经添加到列表中，没有的话我们才进行添加操作
		if(!listenersByOwner.containsKey(listener)){
			success =  true;
			Class cls = listener.getClass();
			try{
				Method md = null;
				// Follows the same pattern as the Marker overload for the map's events. Bounds,
				// center, type, resize and zoom changes carry no point.
				if(!listenerMethods.contains(md = cls.getMethod("onBoundsChange"))){
					success &= addListener("bounds_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onBoundsChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onCenterChange"))){
					success &= addListener("center_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onCenterChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onClick", Point.class))){
					success &= addListener("click", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onClick(Point.parse(msg.obj.toString()));
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onDoubleClick", Point.class))){
					success &= addListener("dblclick", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDoubleClick(Point.parse(msg.obj.toString()));
						}
					});
				}
				// Unlike the Marker version, the map's drag callbacks take no arguments, so the
				// lookup uses the no-argument signature to match the recorded declaration.
				if(!listenerMethods.contains(md = cls.getMethod("onDragEnd"))){
					success &= addListener("dragend", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDragEnd();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onDrag"))){
					success &= addListener("drag", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDrag();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onDragStart"))){
					success &= addListener("dragstart", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onDragStart();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onMapTypeChange"))){
					// onMapTypeChange is bound to the maptypeid_changed event name.
					success &= addListener("maptypeid_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onMapTypeChange();
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onResize"))){
					success &= addListener("resize", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onResize();
						}
					});
				}
				// The map's touch callbacks take the Point parsed from the event. mousemove is
				// bound only here.
				if(!listenerMethods.contains(md = cls.getMethod("onTouchDown", Point.class))){
					success &= addListener("mousedown", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onTouchDown(Point.parse(msg.obj.toString()));
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onTouchMove", Point.class))){
					success &= addListener("mousemove", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onTouchMove(Point.parse(msg.obj.toString()));
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onTouchUp", Point.class))){
					success &= addListener("mouseup", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onTouchUp(Point.parse(msg.obj.toString()));
						}
					});
				}
				if(!listenerMethods.contains(md = cls.getMethod("onZoomChange"))){
					success &= addListener("zoom_changed", listener, new Handler(){
						@Override
						public void handleMessage(Message msg){
							listener.onZoomChange();
						}
					});
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * 移除指定宿主对象所注册的全部事件监听器；一般情况下，我们都是通过热区或是地图覆盖物对象移除事件，直接传入对象引用就可以了
	 * @param id 注册监听器时使用的宿主对象
	 * @return 返回布尔值，表示是否移除成功
	 */
	public final boolean removeListener(Object id){

		// The key must be the same object passed to addListener. A typed registration stores the
		// listener object itself as the key.
		HashSet<ListenerEntry> listeners = this.listenersByOwner.get(id);

		// Returns false when nothing is registered for this owner, so the map is left untouched.
		if(listeners == null || listeners.size() == 0){
			return false;
		}

		MapView mapView = this.owner.getMapView();

		// 如果MapView对象已经加载完毕，我们需要执行删除监听器的操作
		if(mapView != null && mapView.isFinishLoaded()){
			for(ListenerEntry listener : listeners){
				mapView.unregisterHandler(listener.callbackId);
				// Unlike clearAllListeners, each entry runs its own execScript call instead of one
				// batched script.
				mapView.execScript(buildRemoveScript(listener, listener.eventName));
			}
		}

		this.listenersByOwner.remove(id);

		return true;
	}

	/**
	 * 事件监听器的条目类
	 */
	private final class ListenerEntry {
		/**
		 * The id joins the owner's unique ID with a counter shared by the registry. For example,
		 * owner ID "m1" and counter 3 give "m1_3", and the counter then advances to 4. This id
		 * names the AMK slot holding the script binding, while callbackId routes callbacks to the
		 * handler.
		 */
		public ListenerEntry(String callbackId, String eventName, Handler handler){
			this.id = owner.getUniqueID() + "_" + nextListenerId++;
			this.callbackId = callbackId;
			this.eventName = eventName;
			this.handler = handler;
		}
		private String id;
		private String callbackId;
		private String eventName;
		private Handler handler;
	}
}
