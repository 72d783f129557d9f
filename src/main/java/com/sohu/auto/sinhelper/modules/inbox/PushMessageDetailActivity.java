/*
 * Shows a pushed message's page in a WebView, with the title chosen from the TYPE extra. Before
 * loading, it finds the message by the CID and ID extras in the application's cached subject list,
 * clears its isNew flag and passes its id to MessageDB.updateMessage. Coupon links are rewritten
 * and may carry the session's credentials when their host matches the starting page. Other links
 * load in the same WebView, and downloads go to an ACTION_VIEW intent. The back key and the cancel
 * bar share quit(), which walks the page history and, on leaving, may first launch InitActivity.
 */
package com.sohu.auto.sinhelper.modules.inbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.Message;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.carbarn.widget.CancelNavBar;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.modules.login.InitActivity;

import java.util.List;

public class PushMessageDetailActivity extends BaseActivity {

	private CancelNavBar mCancelNavBar;

	private WebView mMessageView;

	private String mUrl;
	private ProgressBar mMessagepProgressBar;

	private int mMessageType;
	private String cid;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_detail);

		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);

		autoApplication.sNewMessage = 0;

		mUrl = (String) getDataFromIntent("URL");
		mMessageType = (Integer) getDataFromIntent("TYPE");
		cid = (String) getDataFromIntent("CID");
		// Both the TYPE and ID extras are unboxed, so a missing value throws NullPointerException.
		id = (Integer) getDataFromIntent("ID");
		// getSubjectByID(cid) is dereferenced directly, and the loop stops at the first message
		// with a matching id; when none matches, nothing is marked.
		List<Message> messageList = autoApplication.getSubjectByID(cid).messageList;
		for (Message message : messageList) {
			if (message.id == id) {
				// The in-memory flag and the database update are changed together, so the cached
				// list matches what updateMessage is given.
				message.isNew = 0;
				MessageDB.instance(mContext).updateMessage(message.id);
				break;
			}
		}

		// A type with no matching case keeps the layout's default title.
		switch (mMessageType) {
		case 2:
			titleTextView.setText(getResString(R.string.inbox_autoinfo));
			break;
		case 29:
			titleTextView.setText(getResString(R.string.inbox_cartips));
			break;
		case 7:
			titleTextView.setText(getResString(R.string.inbox_notice));
			break;
		case 4:
			titleTextView.setText(getResString(R.string.message_type_recommend));
			break;
		case 5:
			titleTextView.setText(getResString(R.string.message_type_help));
			break;
		case 6:
			titleTextView.setText(getResString(R.string.message_type_about));
			break;
		}
		mCancelNavBar = (CancelNavBar) this.findViewById(R.id.cancel_nav_bar);
		mCancelNavBar.setOnClickListener(new OnClickListenerable() {

			@Override
			public void onClick(View view) {
				// The cancel bar and the back key both go through quit(), so either one walks
				// history before leaving.
				quit();
			}

		});

		mMessagepProgressBar = (ProgressBar) this.findViewById(R.id.message_progressbar);

		mMessageView = (WebView) this.findViewById(R.id.message_detail);
		mMessageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mMessageView.setBackgroundColor(0x0000);
		mMessageView.setBackgroundResource(R.drawable.background); // 背景图片

		WebSettings webViewSetting = mMessageView.getSettings();
		webViewSetting.setJavaScriptEnabled(true);

		mMessageView.loadUrl(mUrl);

		mMessageView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the progress bar once loading reaches 100 and shows it for any lower
				// value.
				if (newProgress == 100) {
					mMessagepProgressBar.setVisibility(View.INVISIBLE);
				} else {
					mMessagepProgressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		mMessageView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("coupon://")) {// 优惠卷
					if (autoApplication.sUser == null) {
						url = url.replace("coupon://", "http://");
						PushMessageDetailActivity.this.mMessageView.loadUrl(url);
					} else {
						url = url.replace("coupon://", "http://");
						String couponHost = Uri.parse(url).getHost();
						if (couponHost != null && couponHost.equals(Uri.parse(mUrl).getHost())) {
							url += "&passport=" + ClientSession.getInstance().getUserName() + "&password="
									+ ClientSession.getInstance().getPassword();
						}
						PushMessageDetailActivity.this.mMessageView.loadUrl(url);
					}
				} else {

					// All other URLs, including tel: links, load inside this WebView.
					PushMessageDetailActivity.this.mMessageView.loadUrl(url);
				}
				// Returning true keeps every link inside this activity instead of handing it to
				// the system.
				return true;
			}

		});

		mMessageView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads open through ACTION_VIEW in whichever app handles the URL.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出当前页面
	 */
	private void quit() {
		// Steps back through page history first, and leaves only when the WebView cannot go back.
		if (mMessageView.canGoBack()) {
			mMessageView.goBack();
		} else {

			// When sMainActivityStart is 0, InitActivity is started before this activity finishes,
			// so leaving opens that screen rather than simply closing this one.
			if (autoApplication.sMainActivityStart == 0) {
				Intent intent = new Intent();
				intent.setClass(PushMessageDetailActivity.this, InitActivity.class);
				startActivity(intent);
			}

			finish();
		}
	}

}
