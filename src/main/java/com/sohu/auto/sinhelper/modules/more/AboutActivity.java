/*
 * Shows the application description and version string from Version in the title and a text view;
 * the bar's back button closes the screen.
 */
package com.sohu.auto.sinhelper.modules.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.include.Version;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.carbarn.widget.CancelNavBar;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

/** 关于：应用名称和版本号 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This feature request has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		((TextView) findViewById(R.id.title)).setText(Version.desc);
		((TextView) findViewById(R.id.versionsTextView)).setText("版本：" + Version.version);
		((CancelNavBar) findViewById(R.id.cancel_nav_bar)).setOnClickListener(new OnClickListenerable() {
			@Override
			public void onClick(View view) {
				// Any click reported by CancelNavBar comes only from its cancel button, so it
				// simply closes the screen.
				finish();
			}
		});
	}
}
