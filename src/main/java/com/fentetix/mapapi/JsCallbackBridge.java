/*
 * Links Java to the page in the MapView's WebView in both directions. bind installs a
 * WebChromeClient and injects window.Caller, whose functions send "prefix:id:method:value" through
 * alert or prompt. The client consumes only messages with this instance's prefix and routes each
 * one by id to a Handler in the handlers map. execCallBack registers a Handler under a fresh id
 * and runs a script that passes the request's value to the matching Caller function, so bind must
 * already have run on the page for a reply to arrive.
 */
package com.fentetix.mapapi;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class JsCallbackBridge {
	/**
	 * Static, so ids stay distinct across all bridge instances; it is only changed inside the
	 * synchronized uniqueID.
	 */
	private static long counter = 0;
	
	public final String caller = "Caller";
	/**
	 * Maps callback ids to Handlers; dispatch never removes an entry, so one stays until un is
	 * called.
	 */
	private HashMap<String, Handler> handlers = null;
	
	private MapView mapView = null;
	
	public JsCallbackBridge(MapView parent) {
		mapView = parent;
		handlers = new HashMap<String, Handler>();
	}
	
	public final void execCallBack(String request, Handler callback, int id){
		String h = JsCallbackBridge.uniqueID();
		
		// The request is spliced into the script text as an expression.
			
		on(h, callback);
		
		// id selects the Caller function: 1 boolean, 2 int, 3 long, 4 float, 5 double, 6 or 7
		// JSONArray, and any other value string. All of them deliver text, and only getJSONArray
		// is parsed on the Java side; the others reach the Handler as a String.
		String convert = "Caller.getString";
		switch(id){
		case 1:
			convert = "Caller.getBoolean";
			break;
		case 2:
			convert = "Caller.getInt";
			break;
		case 3:
			convert = "Caller.getLong";
			break;
		case 4:
			convert = "Caller.getFloat";
			break;
		case 5:
			convert = "Caller.getDouble";
			break;
		case 6:
		case 7:
			convert = "Caller.getJSONArray";
		}
		// For example, id 2 and request "map.getZoom()" run Caller.getInt('<h>',map.getZoom()), so
		// the request is evaluated in the page before its value is sent back.
		exec(convert + "('" + h + "'," + request + ")");
	}
	
	public final void exec(String request){
		System.out.println("exec:" + request);
		// Prefixing "javascript:" makes loadUrl run the script in the current page instead of
		// navigating.
		mapView.webView.loadUrl("javascript:" + request);
	}
	
	public static synchronized String uniqueID(){
		
		// The counter is appended as decimal digits, so time 1000 and counter 5 give
		// "_callback_10005". The id contains no ':', which keeps the split in bind aligned.
		return "_callback_" + new Date().getTime() + (counter ++);
	}
	
	public final void on(String h, Handler callback){
		// A null id is ignored, and a repeated id replaces the earlier Handler.
		if (h != null){
			handlers.put(h, callback);
		}
	}
	
	public final boolean un(String h){
		if (h == null){
			return false;
		}
		
		// Returns true even when the id was never registered; only null gives false.
		handlers.remove(h);
		
		return true;
	}
	
	public final void bind(){
		// Each bind call makes a new prefix, so messages built with an older prefix are no longer
		// consumed.
		final String prefix = JsCallbackBridge.uniqueID();

		// messages from the page have the form "prefix:id:method:value"
		mapView.webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				if (message.startsWith(prefix + ":")){
					// A limit of 4 keeps colons inside the value, so "p:h:getString:a:b" yields
					// the value "a:b".
					String[] m = message.split(":", 4);
					String h = m[1], method = m[2], value = m[3];
					// The dispatch result becomes prompt()'s return value in the page; only
					// getMapOptions gives a non-null string.
					result.confirm(dispatch(h, method, value));
					return true;
				} else {
					// Returning false leaves messages without the prefix to the WebView's default
					// dialog handling.
					return false;
				}
			}
			
			@Override
			public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				if (message.startsWith(prefix + ":")) {
					String[] m = message.split(":", 4);
					String h = m[1], method = m[2], value = m[3];
					// Confirming before dispatch lets the page's alert call finish, and returning
					// true suppresses the dialog.
					result.confirm();
					dispatch(h, method, value);
					return true;
				} else {
					return false;
				}
			}
			
			@Override
			public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				if (message.startsWith(prefix + ":")) {
					String[] m = message.split(":", 4);
					String h = m[1], method = m[2], value = m[3];
					result.confirm();
					dispatch(h, method, value);
					return true;
				} else {
					return false;
				}
			}
			
			// Messages are posted to the Handler, so callbacks run on that Handler's thread with
			// msg.obj set to a JSONObject, a JSONArray or the raw string. An unknown id or a parse
			// failure sends nothing.
			private String dispatch(String h, String method, String value) {
				if ("getJSONObject".equals(method)) {
					try {
						JSONObject json = new JSONObject(value);
						if (handlers.containsKey(h)){
							Message msg = Message.obtain(handlers.get(h));
							msg.obj = json;
							msg.sendToTarget();
						}
					} catch (Exception ex){
						ex.printStackTrace();
					}
				} else if ("getJSONArray".equals(method)){
					 try {
						JSONArray json = new JSONArray(value);
						if (handlers.containsKey(h)) {
							Message msg = Message.obtain(handlers.get(h));
							msg.obj = json;
							msg.sendToTarget();
						}
					} catch (Exception ex){
						ex.printStackTrace();
					}
				} else if ("getMapOptions".equals(method)){
					return mapView.mapState.toJavaScriptString();
				} else {
					if (handlers.containsKey(h)){
						Message msg = Message.obtain(handlers.get(h));
						msg.obj = value;
						msg.sendToTarget();
					}
				}
				return null;
			}
		});
		
		int verion = Build.VERSION.SDK_INT;
		String boundBlock = (new StringBuffer())
				.append("window.Caller={};")
				.append("Caller.getString=function(id,value){alert('" + prefix + ":'+id+':getString:'+value)};")
				.append("Caller.getInt=function(id,value){alert('" + prefix + ":'+id+':getInt:'+value)};")
				.append("Caller.getLong=function(id,value){alert('" + prefix + ":'+id+':getLong:'+value)};")
				.append("Caller.getFloat=function(id,value){alert('" + prefix + ":'+id+':getFloat:'+value)};")
				.append("Caller.getDouble=function(id,value){alert('" + prefix + ":'+id+':getDouble:'+value)};")
				.append("Caller.getBoolean=function(id,value){alert('" + prefix + ":'+id+':getBoolean:'+value)};")
				.append("Caller.getJSONObject=function(id,value){alert('" + prefix + ":'+id+':getJSONObject:'+value)};")
				.append("Caller.getJSONArray=function(id,value){alert('" + prefix + ":'+id+':getJSONArray:'+value)};")
				.append("Caller.getMapOptions=function(id,value){return prompt('" + prefix + ":'+id+':getMapOptions:'+value)};")
				.toString();

		exec(boundBlock);
	}
}
