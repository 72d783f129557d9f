package com.sohu.auto.sinhelper.modules.inbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.carbarn.widget.CancelNavBar;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.utils.ToolUtil;

public class MessageDetailActivity extends BaseActivity {

	private CancelNavBar mCancelNavBar;

	private WebView mMessageView;

	private String mUrl;
	private ProgressBar mMessagepProgressBar;

	private int mMessageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_detail);

		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);

		// Opening any message resets the application's new-message counter to zero.
		autoApplication.sNewMessage = 0;

		mUrl = (String) getDataFromIntent("URL");
		// If getDataFromIntent returns null for TYPE, unboxing to int throws NullPointerException.
		mMessageType = (Integer) getDataFromIntent("TYPE");
		// A type with no matching case leaves the title text as the layout sets it.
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
		case 8:
			titleTextView.setText("会员调研");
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
				// Back navigation inside the page takes priority; the activity closes only when
				// the WebView has no history.
				if (mMessageView.canGoBack()) {
					mMessageView.goBack();
				} else {
					finish();
				}
			}

		});

		mMessagepProgressBar = (ProgressBar) this.findViewById(R.id.message_progressbar);

		mMessageView = (WebView) this.findViewById(R.id.message_detail);
		mMessageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 0x0000 is a fully transparent colour, and the drawable set on the next line then
		// replaces it as the background.
		mMessageView.setBackgroundColor(0x0000);
		mMessageView.setBackgroundResource(R.drawable.background); // 背景图片

		WebSettings webViewSetting = mMessageView.getSettings();
		webViewSetting.setJavaScriptEnabled(true);

		mMessageView.loadUrl(mUrl);

		mMessageView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; the bar shows while loading and hides only at 100.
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
				Print.println("url : " + url);
				// 拨打电话
				if (url.startsWith("tel://")) {
					String showString = url.replace("//", "");
					MessageDetailActivity.this.mHandler.sendMessage(MessageDetailActivity.this.mHandler.obtainMessage(0,
							showString));
				} else if (url.contains("coupon://")) {// 优惠卷
					if (autoApplication.sUser == null) {
						url = url.replace("coupon://", "http://");
						MessageDetailActivity.this.mMessageView.loadUrl(url);
					} else {
						url = url.replace("coupon://", "http://");
						String couponHost = Uri.parse(url).getHost();
						// The credentials are added only when both hosts are non-null and equal,
						// so coupon links to other hosts load without them.
						if (couponHost != null && couponHost.equals(Uri.parse(mUrl).getHost())) {
							url += "&passport=" + ClientSession.getInstance().getUserName() + "&password="
									+ ClientSession.getInstance().getPassword();
						}
						MessageDetailActivity.this.mMessageView.loadUrl(url);
					}
				} else {

					MessageDetailActivity.this.mMessageView.loadUrl(url);
				}
				// Returning true marks every URL as handled here, so each one is either reloaded
				// explicitly above or, for tel:, turned into a dialog.
				return true;
			}

		});

		mMessageView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is handed to whatever app handles ACTION_VIEW, not fetched by
				// this activity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}

		});
	}

	/**
	 * Created during field initialisation, so the handler is bound to the Looper of the thread
	 * building the activity, and the dialog is shown on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String showString = ((String) msg.obj).replace("tel:", "");
				// The OK button dials the stripped number through ToolUtil.callPhone; the cancel
				// listener does nothing, so that button only closes the dialog.
				new CustomDialogActivity(mContext, "温馨提示", "是否拨打电话" + showString,
						CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON, new OnClickListenerable() {
							@Override
							public void onClick(View view) {
								ToolUtil.callPhone(mContext, showString);

							}
						}, new OnClickListenerable() {

							@Override
							public void onClick(View view) {

							}
						}).show();
				break;

			default:
				break;
			}
			// Returning false lets Handler fall through to its own handleMessage, which does
			// nothing by default.
			return false;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the cancel bar: go back in page history if possible, otherwise finish; the event
		// is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMessageView.canGoBack()) {
				mMessageView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
