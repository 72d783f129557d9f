/*
 * Hosts a map page inside a WebView child and keeps it in step with Java-side state held in a
 * MapOptions object. The constructor loads a bundled HTML page, injects runtime parameters
 * (offline flag, tile-server port, screen density, SDK level) and registers JsCallbackBridge
 * handlers for messages posted by the page. Until the page posts "finishload", setters only record
 * values in mapState. After that, loaded is true and each setter also sends a script to the page's
 * map object, stored under AMK[uniqueId]. Center and zoom survive through a Bundle, and detaching
 * stops the tile server and destroys the WebView.
 */
package com.fentetix.mapapi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.List;

import org.json.JSONObject;

public class MapView extends ViewGroup implements MapHost {
	/**
	 * Bundle keys are qualified with the class name, e.g. "com.fentetix.mapapi.MapView.centerX",
	 * so other entries in the same saved-state Bundle cannot clash with them.
	 */
	private final static String KEY_CENTER_X = MapView.class.getName() + ".centerX";
	private final static String KEY_CENTER_Y = MapView.class.getName() + ".centerY";
	private final static String KEY_ZOOM_LEVEL = MapView.class.getName() + ".zoomLevel";
	// 生成该对象唯一id
	private String uniqueId = null;
	// java 和 js 通信桥
	private JsCallbackBridge bridge = null;
	// 加载地图的 webview
	WebView webView = null;
	// 地图状态管理类
	MapOptions mapState = null;
	// 是否加载完毕
	private boolean loaded = false;
	// 加载完毕，需要执行的代码
	private Runnable loadCallback = null;
	// 是否禁用离线地图
	private boolean offlineMapDisabled = false;
	// 离线瓦片服务
	private TileServer tileServer = null;
	/**
	 * Run when the page posts "LocalizerClick". The constructor installs a default toggle here,
	 * and setOnLocalizerClickListener replaces it.
	 */
	private View.OnClickListener localizerClickListener = null;
	/**
	 * Set and cleared by the default localizer toggle; non-null only while that toggle is in its
	 * locating state.
	 */
	private MyLocationOverlay myLocationOverlay = null;
	/**
	 * Comes from the "apiKey" attribute in the android namespace, or from the String constructor
	 * after construction has finished.
	 */
	String apiKey = null;
	Context context;
	private MapProjection projection;
    private MapController controller;
    private List <Overlay> overlays;
    /**
     * Filled by the overridden setOnTouchListener instead of being registered with View; the
     * WebView itself gets a MapTouchListener.
     */
    View.OnTouchListener touchListener;
    /**
     * Values passed to setMapType and then to the page's setMapTypeId.
     */
    public static final class MapType {
        public static final String HYBRID = "hybrid";
        public static final String SATELLITE = "satellite";
        public static final String ROADMAP = "roadmap";
        public static final String EDUSHIMAP = "edushimap";
    }

	public MapView(Context context, AttributeSet attributeSet, int defStyle) throws IllegalArgumentException {
		super(context, attributeSet, defStyle);
		// The String constructor passes a null attributeSet, so this lookup is skipped and apiKey
		// is assigned by that constructor afterwards.
		if (null != attributeSet) {
			apiKey = attributeSet.getAttributeValue(
					"http://schemas.android.com/apk/res/android", "apiKey");
		}
		this.context = context;

		// Projection, controller, overlay list and mapState are created before the WebView,
		// because the key overrides and the finishload handler use them.
		this.projection = new MapProjection(this);
        this.controller = new MapController(this);
        this.overlays = new OverlayList(this);
		this.uniqueId = JsCallbackBridge.uniqueID();
		// 初始化webview相关
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		this.mapState = new MapOptions(this);
		this.listenerManager = new MapListenerRegistry(this);
		// Key events go to the map controller first; the WebView's default key handling runs only
		// when controller.onKey returns false.
		this.webView = new WebView(context){
            @Override
            public final boolean onKeyUp(int keyCode, KeyEvent event) {
                if (controller.onKey(this, keyCode, event))
                    return true;
                return super.onKeyUp(keyCode, event);
            }

            @Override
            public final boolean onKeyDown(int keyCode, KeyEvent event) {
                if (controller.onKey(this, keyCode, event))
                    return true;
                return super.onKeyDown(keyCode, event);
            }
        };
		this.webView.setLayoutParams(layoutParams);
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		this.webView.setScrollBarStyle(0);
		this.webView.setFocusable(true);
		this.webView.setClickable(true);
		this.webView.setLongClickable(true);
		this.webView.setMapTrackballToArrowKeys(true);
		// The WebView saves no state of its own; center and zoom are kept through
		// onSaveInstanceState and onRestoreInstanceState.
		this.webView.setSaveEnabled(false);
		this.addView(this.webView);
		// 设置webview属性
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setOnTouchListener(new MapTouchListener(this));

		// 启动离线瓦片服务
		this.tileServer = new TileServer();

		// The context is cast to Activity to read screen metrics, so the view must be created with
		// an Activity context or the cast throws ClassCastException.
		DisplayMetrics disMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(disMetrics);
		int densityDpi = disMetrics.densityDpi;
		this.bridge = new JsCallbackBridge(this);
		// The bridge is bound before the page loads and bound again in onPageFinished.
		bridge.bind();
		this.webView.loadUrl("file:///android_asset/sogoumap/index.html");

		// 向 js 注入 java 层相关参数
		final String params = "window.offlinemap=" + (offlineMapDisabled ? false : true)
				+ ";window.port=" + this.tileServer.port + ";window.densityDpi="
				+ densityDpi + ";window.SDKVersion=" + Build.VERSION.SDK_INT;
		this.execScript(params);
		// 页面载入后 window 是新的，先前注入的参数和 Caller 已不在：载完后再注入一次（页面等到 Caller 可用才报 finishload）
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				execScript(params);
				bridge.bind();
			}
		});

		// 注册地图加载完毕回调
		this.bridge.on("finishload", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 加载完毕后，返回此消息
                MapView.this.loaded = true;
                // 从 js 端获取地图对象
                MapView.this.bridge
                        .exec("AMK['" + MapView.this.getUniqueID() + "']=_m;_m.setOptions("
                                + MapView.this.mapState.toJavaScriptString() + ")");
                // 通知其他监听器
                MapView.this.listenerManager.onMapViewFinishLoaded(MapView.this);
                // Overlays are walked by index and null entries are skipped.
                for (int index = 0; index < MapView.this.overlays.size(); ++index) {
                    Overlay overlay = MapView.this.overlays.get(index);
                    if (null != overlay) {
                        overlay.onMapViewFinishLoaded();
                    }
                }
                if (null != MapView.this.loadCallback) {
                    MapView.this.loadCallback.run();
                }
                // Calls the setter again now that loaded is true, so a value set before loading
                // reaches the page.
                MapView.this.setTraffic(MapView.this.mapState.indoorEnabled);
            }
        });

		// 定位按钮被点击时候的消息
		this.bridge.on("LocalizerClick", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (MapView.this.localizerClickListener != null) {
					MapView.this.localizerClickListener.onClick(MapView.this);
				}
			}
		});
		
		// Default toggle. The first click creates a MyLocationOverlay, adds it, starts compass and
		// location updates, and centers the map at zoom 16 on the first fix. The next click stops
		// the updates, removes the overlay and clears the field. The locating flag belongs to this
		// listener instance, so replacing the listener discards it.
		this.localizerClickListener = new View.OnClickListener() {
			boolean locating = false;
			@Override
			public void onClick(View v) {
				this.locating = !this.locating;
				if (this.locating) {
					MapView.this.myLocationOverlay = new MyLocationOverlay(MapView.this.context, MapView.this);
					MapView.this.overlays.add(MapView.this.myLocationOverlay);
					MapView.this.myLocationOverlay.enableCompass();
					MapView.this.myLocationOverlay.enableMyLocation();
					MapView.this.myLocationOverlay.runOnFirstFix(new Runnable() {
						@Override
						public void run() {
							MapView.this.controller.setCenter(MapView.this.myLocationOverlay.getMyLocation(), 16);
						}
					});
				} else {
					MapView.this.myLocationOverlay.disableCompass();
					MapView.this.myLocationOverlay.disableMyLocation();
					MapView.this.overlays.remove(MapView.this.myLocationOverlay);
					MapView.this.myLocationOverlay = null;
				}
			}
		};

		// 地图状态改变
		this.bridge.on("updateMapStatusFromJSONObject", new Handler() {
			@Override
			public void handleMessage(Message message) {
				MapView.this.mapState
						.applyJson((JSONObject) message.obj);
			}
		});
	}

	public MapView(Context context, AttributeSet attributeSet)
			throws IllegalArgumentException {
		// Uses the platform mapViewStyle attribute as the default style.
		this(context, attributeSet, android.R.attr.mapViewStyle);
	}

	public MapView(Context context, String apiKey)
			throws IllegalArgumentException {
		this(context, null, android.R.attr.mapViewStyle);
		// Assigned after this(...) returns, so apiKey is still null while the main constructor
		// runs.
		this.apiKey = apiKey;
	}

	public int getZoomLevel() {
		return this.mapState.getZoom();
	}
	
	public int getMaxZoomLevel() {
		return 18;
	}

	public Point getCenter() {
		return this.mapState.getCenter();
	}

	public GeoPoint getMapCenter() {
		return Convertor.translate(mapState.getCenter());
	}

	// getter setter
	public Bounds getBounds() {
		return this.mapState.getBounds();
	}

	public String getMapType() {
		return this.mapState.getMapType();
	}

	public boolean isSatellite() {
		return this.mapState.isSatellite();
	}

	public boolean isStreetView() {
		return false;
	}

	public void setStreetView(boolean streetView) {
		this.mapState.isTrafficEnabled = streetView;
	}

	public boolean isTraffic() {
		return this.mapState.indoorEnabled;
	}

	/**
	 * Records the flag in mapState.indoorEnabled and sends a script only once loaded; the
	 * finishload handler calls this again with the stored flag. When the flag is true, the overlay
	 * function drops the first two entries of its argument array and joins the rest into the image
	 * path.
	 */
	public void setTraffic(boolean traffic) {
		this.mapState.indoorEnabled = traffic;
		if (this.isFinishLoaded()) {
			if (traffic) {
				this.execScript("_m.setOverlay(1,function(a){a.shift();a.shift();return 'http://traffic.example/ssjt3/lkt/'+a.join('/')+'.png'})");
			} else {
				this.execScript("_m.setOverlay(1,null)");
			}
		}
	}

	public boolean isDraggable() {
		return mapState.draggable;
	}

	/**
	 * The value sent to the page is read back from mapState rather than taken from the argument,
	 * so the page and the Java state carry the same zoom.
	 */
	final void applyZoomLevel(int zoomLevel) {
		mapState.setZoom(zoomLevel);
		zoomLevel = mapState.getZoom();
		if (this.loaded)
			this.bridge.exec("AMK['"+this.getUniqueID()+"'].setZoom("+zoomLevel+")");
	}

	/**
	 * As with zoom, the type is read back from mapState before it is sent.
	 */
	public void setMapType(String mapType) {
	    mapState.setMapType(mapType);
		mapType = mapState.getMapType();
		if (this.loaded)
			this.bridge.exec("AMK['" + this.getUniqueID() + "'].setMapTypeId('"
					+ mapType + "')");
	}

	/**
	 * true maps to "satellite" and false to "roadmap"; the hybrid and edushimap types can only be
	 * chosen through setMapType.
	 */
	public void setSatellite(boolean satellite) {
		this.setMapType(satellite ? MapType.SATELLITE : MapType.ROADMAP);
	}

	public void setDraggable(boolean draggable) {
		mapState.draggable = draggable;
		if (this.loaded)
			this.bridge.exec("AMK['" + this.getUniqueID()
					+ "'].setOptions({draggable:" + draggable + "})");
	}

	public void setBuiltInZoomControls(boolean zoomControls) {
		mapState.zoomControls = zoomControls;
		if (this.loaded)
			this.bridge.exec("AMK['" + this.getUniqueID()
					+ "'].displayZoomControls(" + zoomControls + ")");
	}

	public void displayZoomControls(boolean zoomControls) {
		this.setBuiltInZoomControls(zoomControls);
	}

	public boolean isZoomControlsDisplayed() {
		return mapState.zoomControls;
	}

	/**
	 * Once loaded, either value also stops and removes any location overlay. Exceptions from that
	 * teardown are printed and otherwise ignored.
	 */
	public void displayLocalizer(boolean localizer) {
		mapState.localizer = localizer;
		if (loaded) {
			this.bridge.exec("AMK['" + this.getUniqueID()
					+ "'].displayLocalizer(" + localizer + ")");
			try {
				if (null != myLocationOverlay) {
					myLocationOverlay.disableCompass();
					myLocationOverlay.disableMyLocation();
					this.overlays.remove(myLocationOverlay);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isLocalizerDisplayed() {
		return mapState.localizer;
	}

	/**
	 * Goes through the page global _m and is sent whether or not the map has loaded. A null bounds
	 * (a search that found nothing) leaves the map as it is.
	 */
	public void fitBounds(Bounds bounds) {
		if (bounds != null) this.bridge.exec("_m.fitBounds(" + bounds.toSourceString() + ")");
	}

	public void setOfflineMapDisabled(boolean disabled) {
		this.offlineMapDisabled = disabled;
		// Acts only after loading and when the tile server reports ok(); before that, the value
		// stays in the field. Enabled offline mode points the base tile path at the local server's
		// port, and baseTilePath_changed makes the page take up the new path.
		if (this.isFinishLoaded() && this.tileServer.ok()) {
			if (!this.offlineMapDisabled)
				this.execScript("sogou.maps.Util.MapConfig[2][0][0]='http://127.0.0.1:"
						+ this.tileServer.port + "/seamless1/';");
			else
				this.execScript("sogou.maps.Util.MapConfig[2][0][0]='http://p{MOD3}.tiles.example/seamless1/';");
			this.execScript("_m.baseTilePath_changed()");
		}
	}

	// methods
	public final List<Overlay> getOverlays() {
		return this.overlays;
	}

	@Override
	public String getUniqueID() {
		return this.uniqueId;
	}

	public boolean isFinishLoaded() {
		return this.loaded;
	}

	/**
	 * Routes page messages with this id to the given Handler through the bridge.
	 */
	final void registerHandler(String handlerId, Handler handler) {
		this.bridge.on(handlerId, handler);
	}

	final void unregisterHandler(String handlerId) {
		this.bridge.un(handlerId);
	}

	/**
	 * Only one callback is kept, and a later call replaces an earlier one. It runs only from the
	 * finishload handler, so setting it after loading has finished never runs it.
	 */
	public void onload(Runnable callback) {
		this.loadCallback = callback;
	}

	@Override
	public MapView getMapView() {
		return this;
	}

	public Projection getProjection() {
		return this.projection;
	}

	/**
	 * Converts the north-east and south-west corners to GeoPoints and returns the absolute E6
	 * difference, e.g. latitudes 40.0 and 39.5 give |40000000 − 39500000| = 500000.
	 */
	public int getLatitudeSpan() {
		Bounds bounds = this.getBounds();
		GeoPoint neGeoPoint = Convertor.translate(bounds.getNorthEast());
		GeoPoint swGeoPoint = Convertor.translate(bounds.getSouthWest());
		return Math.abs(neGeoPoint.getLatitudeE6() - swGeoPoint.getLatitudeE6());
	}

	public int getLongitudeSpan() {
		Bounds bounds = this.getBounds();
		GeoPoint neGeoPoint = Convertor.translate(bounds.getNorthEast());
		GeoPoint swGeoPoint = Convertor.translate(bounds.getSouthWest());
		return Math.abs(neGeoPoint.getLongitudeE6()
				- swGeoPoint.getLongitudeE6());
	}

	public MapController getController() {
		return this.controller;
	}

	/**
	 * Every script in this class, and in overlays through their parent, goes through the bridge.
	 */
	final void execScript(String script) {
		this.bridge.exec(script);
	}

	// protected override
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		for (int index = 0; index < this.getChildCount(); ++index) {
			View child = this.getChildAt(index);
			// Children are laid out in this view's own coordinates, so each one fills the view at
			// width right-left and height bottom-top.
			child.layout(0, 0, right - left, bottom - top);
		}
	}

	public void onRestoreInstanceState(Bundle savedState) {
		if (null == savedState || null == this.controller)
			return;
		// Integer.MAX_VALUE marks a missing key. The center is restored only when both coordinates
		// are present, while zoom is restored on its own.
		double centerX = savedState.getDouble(
				MapView.KEY_CENTER_X, Integer.MAX_VALUE);
		double centerY = savedState.getDouble(
				MapView.KEY_CENTER_Y, Integer.MAX_VALUE);
		if (centerX != Integer.MAX_VALUE && centerY != Integer.MAX_VALUE) {
			this.controller.setCenter(new Point(centerX, centerY));
		}
		int zoomLevel = savedState
				.getInt(KEY_ZOOM_LEVEL, Integer.MAX_VALUE);
		if (zoomLevel != Integer.MAX_VALUE) {
			this.controller.setZoom(zoomLevel);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble(KEY_CENTER_X, this.getCenter().getX());
		outState.putDouble(KEY_CENTER_Y, this.getCenter().getY());
		outState.putInt(KEY_ZOOM_LEVEL, this.getZoomLevel());
	}

	public void setOnLocalizerClickListener(View.OnClickListener onClickListener) {
		this.localizerClickListener = onClickListener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
	    this.touchListener = onTouchListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The tile server stops and the WebView is destroyed before location updates are turned
		// off, and super runs last.
		this.tileServer.stop();
		this.webView.destroy();
		if (null != this.myLocationOverlay) {
			this.myLocationOverlay.disableCompass();
			this.myLocationOverlay.disableMyLocation();
		}
		super.onDetachedFromWindow();
	}

	// listener
	private MapListenerRegistry listenerManager = null;
	
	/**
	 * No-op base class: subclasses override only the events they need and register through
	 * addListener.
	 */
	public static class MapViewListener {
	    public void onClick(Point coord) {
	        
	    }
	    
	    public void onDoubleClick(Point coord) {
	        
	    }
	    
	    public void onDrag() {
	        
	    }
	    
	    public void onDragStart() {
	        
	    }
	    
	    public void onDragEnd() {
	        
	    }
	    
	    public void onCenterChange() {
	        
	    }
	    
	    public void onZoomChange() {
	        
	    }

		public void onMapTypeChange() {
			
		}

	    public void onBoundsChange() {
	        
	    }
        public void onTouchDown(Point coord) {
            
        }
        public void onTouchUp(Point coord) {
            
        }
        public void onTouchMove(Point coord) {
            
        }

		public void onResize() {
			
		}
	}
	
	public boolean addListener(MapViewListener listener) {
	    // Registration lives in MapListenerRegistry, which also supplies the returned boolean.
	    return this.listenerManager.addListener(listener);
	}
	
	public boolean removeListener(MapViewListener listener) {
	    return this.listenerManager.removeListener(listener);
	}
	
	public void clearAllListeners() {
	    this.listenerManager.clearAllListeners();
	}
}
