/*
 * Shows the app's shared recommendation list and opens an item's download address when it is
 * tapped. The adapter and the click handler both read autoApplication.sRecommands, so a list
 * position maps directly to the same Recommand entry.
 */
package com.sohu.auto.sinhelper.modules.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Recommand;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.carbarn.widget.CancelNavBar;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.modules.more.adapter.RecommandListAdapter;

public class RecommendListActivity extends BaseActivity {

	private ListView mRecommendListView;

	private CancelNavBar mCancelNavBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend_list);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(getResString(R.string.splendid_recommend));

		mRecommendListView = (ListView) findViewById(R.id.list_recommend);

		mRecommendListView.setAdapter(new RecommandListAdapter(this, autoApplication.sRecommands));
		mRecommendListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Recommand recommand = autoApplication.sRecommands.get(position);
				// The download URL is parsed and passed to an ACTION_VIEW intent, so the system
				// picks an app to open it.
				Uri uri = Uri.parse(recommand.downloadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});

		mCancelNavBar = (CancelNavBar) findViewById(R.id.cancel_nav_bar);
		// The navigation bar's cancel action closes the screen.
		mCancelNavBar.setOnClickListener(new OnClickListenerable() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
