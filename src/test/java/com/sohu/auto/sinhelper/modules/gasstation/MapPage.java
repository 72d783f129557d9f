package com.sohu.auto.sinhelper.modules.gasstation;

import android.webkit.JsResult;
import android.webkit.WebView;

import com.fentetix.mapapi.MapView;
import com.sohu.auto.sinhelper.AppTestCase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Plays the map page (the WebView runs no script): keeps the scripts sent, answers through window.Caller. */
@Implements(WebView.class)
public class MapPage extends ShadowWebView {
	private static final String PAGE = "file:///android_asset/sogoumap/index.html";
	private final List<String> mScripts = new ArrayList<String>();
	private String mPrefix;

	@Implementation
	protected void loadUrl(String url) {
		mScripts.add(url);
		super.loadUrl(url);
	}

	public static MapPage of(MapView map) {
		return Shadow.extract(map.getChildAt(0));
	}

	/** The page finishes loading, then reports finishload through the Caller given to it after the load. */
	public void load() throws Exception {
		int before = mScripts.size();
		getWebViewClient().onPageFinished((WebView) realView, PAGE);
		mPrefix = find("window\\.Caller=.*?alert\\('([^:]+):", mScripts.subList(before, mScripts.size()));
		say("finishload", "getString", "");
	}

	/** The page calls Caller.<method>(id, value). */
	public void say(String id, String method, String value) throws Exception {
		getWebChromeClient().onJsAlert((WebView) realView, PAGE,
				mPrefix + ":" + id + ":" + method + ":" + value, new JsResult(result -> {}));
		AppTestCase.idleFor(50);
	}

	/** The user taps, at the point "x,y", the first marker that listens for taps. */
	public void tapMarker(String point) throws Exception {
		say(find("'click',.*?Caller\\.getString\\('([^']+)'", mScripts), "getString", point);
	}

	private static String find(String regex, List<String> scripts) {
		Matcher found = Pattern.compile(regex).matcher(String.join("\n", scripts));
		if (!found.find()) {
			throw new AssertionError("no script like " + regex);
		}
		return found.group(1);
	}

	/** The last script sent to the page. */
	public String last() {
		return mScripts.get(mScripts.size() - 1);
	}
}
