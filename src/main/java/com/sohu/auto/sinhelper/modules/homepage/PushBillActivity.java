/*
 * Shows a fuel-card statement for one period: a header with the period, two totals (money in 元 and
 * volume in 升) and a list of account records. The first period's records and its term come in
 * through the launching Intent. The totals are always fetched from the server by card id and term.
 * Picking an earlier period through PriorPeriodActivity fetches both the totals and the records
 * again. Network callbacks only store results in fields and post a message, and mHandler then
 * reads those fields to update the views, so each field must be set before its message is sent.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Account;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.homepage.adapter.GasStationBillInfoAdapter;
import com.sohu.auto.sinhelper.modules.login.InitActivity;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListRequest;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListResponse;
import com.sohu.auto.sinhelper.protocol.account.GetSumRequest;
import com.sohu.auto.sinhelper.protocol.account.GetSumResponse;

import java.util.ArrayList;

public class PushBillActivity extends BaseActivity {
	private Context mContext;
	private ListView mGasStationInfoListView;
	private GasStationBillInfoAdapter mGasStationBillInfoAdapter;
	private TextView mGasStationRiseTextView;
	private TextView mGasStationMoneyTextView;
	private TextView mQuanCunMoneyTextView;
	private TextView mSingleUserQuanCunRiseTextView;

	// 用户对账日期
	private TextView mBillDateTextView;
	/**
	 * Totals shown by message 0. They start as "0", so the first render in init shows 0元 and 0升
	 * until getSum's response replaces them.
	 */
	private String sum = "0";
	private String totalLitter="0";
	private TextView mGasStationRewardTextView;
	/**
	 * Records for the current period: set from the Intent in onCreate and replaced as a whole list
	 * by getAccountList.
	 */
	private ArrayList<Account> accounts;
	/** 对账单期数 */
	private String term;
	/**
	 * Created during construction, so it is tied to the thread that builds the activity. Senders
	 * pass only a what code, and the handler reads sum, totalLitter and accounts itself. Code 0
	 * refreshes the totals, code 1 puts a new adapter over the current accounts list, and any
	 * other code is ignored.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mGasStationMoneyTextView.setText(sum + "元");
				mGasStationRiseTextView.setText(totalLitter + "升");
				break;
			case 1:
				// A fresh adapter is needed because the adapter keeps the list reference it was
				// given, and getAccountList assigns a new list rather than changing the old one.
				mGasStationBillInfoAdapter = new GasStationBillInfoAdapter(mContext, accounts);
				mGasStationInfoListView
						.setAdapter(mGasStationBillInfoAdapter);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_homepage_bill);
		// Both extras must be read before init, which uses term for the header and accounts for
		// the list; getSum then uses the same term.
		accounts = (ArrayList<Account>) getDataFromIntent("accounts");
		term = (String) getDataFromIntent("term");
		init(this.getBaseContext());
		getSum(term);
	}

	/**
	 * Returns at once. The listener later copies sum and totalLitter from the reply and then posts
	 * message 0, so the views show the previous totals until the reply arrives.
	 */
	private void getSum(String term) {
		ClientSession.getInstance().asynGetResponse(
				new GetSumRequest(autoApplication.sUser.cardId, term),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						GetSumResponse response2 = (GetSumResponse) response;
						sum = response2.sum;
						totalLitter=response2.totalLitter;
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Looks up every view before the helper calls at the end, since setTitleBar and
	 * setGasStationListView rely on the fields set here.
	 */
	private void init(Context context) {
		mContext = context;
		mGasStationMoneyTextView = (TextView) this
				.findViewById(R.id.gasStationMoneyTextView);
		mGasStationRiseTextView = (TextView) this
				.findViewById(R.id.gasStationRiseTextView);
		setmGasStationRewardTextView((TextView) this
				.findViewById(R.id.gasStationRewardTextView));
		mGasStationInfoListView = (ListView) this
				.findViewById(R.id.gasStationInfoListView);
		mQuanCunMoneyTextView = (TextView) this
				.findViewById(R.id.quanCunMoneyTextView);
		mSingleUserQuanCunRiseTextView = (TextView) this
				.findViewById(R.id.singleUserQuanCunRiseTextView);
		mBillDateTextView=(TextView)findViewById(R.id.billDateTextView);
		mBillDateTextView.setText(term+"对账单");
		setTitleBar();
		setGasStationInfo();
		setGasStationListView();
		mHandler.sendEmptyMessage(0);
	}

	private void setTitleBar() {
		// A missing title extra gives an empty title instead of leaving the layout's own text.
		String title = this.getIntent().getStringExtra("title");
		TextView titleTextView = (TextView) this.findViewById(R.id.title_text);
		if (title != null) {
			titleTextView.setText(title);
		} else {
			titleTextView.setText("");
		}
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quit();
			}
		});
		// The ok button is labelled and wired to open PriorPeriodActivity with flag 1 under
		// request code 0, which onActivityResult matches, but here it is set INVISIBLE.
		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setVisibility(View.INVISIBLE);
		okButton.setText("往期");
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PushBillActivity.this,
						PriorPeriodActivity.class);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 0);

			}
		});
	}

	private void setGasStationInfo() {
	}

	/**
	 * 添加加油站加油信息ListView
	 */
	private void setGasStationListView() {
		mGasStationBillInfoAdapter = new GasStationBillInfoAdapter(mContext, accounts);
		
		mGasStationInfoListView.setAdapter(mGasStationBillInfoAdapter);
	}

	/**
	 * 设置选择日期Intent跳转
	 * 
	 * @see Activity#onActivityResult(int, int, Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 with RESULT_OK carries the chosen period in the "date" extra, and the
		// header, totals and records are all reloaded for it. Any other code or result changes
		// nothing.
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Bundle extras = data.getExtras();
				String date = extras.getString("date");
				mBillDateTextView.setText(date+"对账单");
				getSum(date);
				getAccountList(date);
				break;
			}
		}
	}

	/**
	 * As in getSum, the reply's list replaces accounts before message 1 is posted, so the handler
	 * builds its adapter over the new records.
	 */
	private void getAccountList(String term) {
		ClientSession.getInstance().asynGetResponse(
				new GetAccountListRequest(autoApplication.sUser.cardId, term),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						GetAccountListResponse response2 = (GetAccountListResponse) response;
						accounts = response2.accounts;
						mHandler.sendEmptyMessage(1);
					}
				});
	}

	public TextView getmGasStationRewardTextView() {
		return mGasStationRewardTextView;
	}

	public void setmGasStationRewardTextView(
			TextView mGasStationRewardTextView) {
		this.mGasStationRewardTextView = mGasStationRewardTextView;
	}
	
	/**
	 * 监听返回键的点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true, so the default back handling does not also run. Every
		// other key goes to the superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * 关闭本页面，主界面未启动时先打开启动页
	 */
	private void quit() {
		// A flag of 0 starts InitActivity before finishing; any other value only finishes.
		if(autoApplication.sMainActivityStart == 0){
			Intent intent=new Intent();
			intent.setClass(this,InitActivity.class);
			startActivity(intent);
		}
		this.finish();
	}
}
