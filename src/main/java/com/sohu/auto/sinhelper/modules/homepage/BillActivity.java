/*
 * Screen that shows a fuel card statement for one date: the total money and litres from a sum
 * request, plus a list of Account entries. onCreate takes the initial accounts from the intent,
 * builds the views, then requests the sum for the first entry of autoApplication.sAvalibleDate.
 * The network listeners only store fields and post a message, and mHandler does the view updates.
 * Choosing a prior period through PriorPeriodActivity reloads both the sum and the account list
 * for the returned date.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.sohu.auto.sinhelper.protocol.account.GetAccountListRequest;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListResponse;
import com.sohu.auto.sinhelper.protocol.account.GetSumRequest;
import com.sohu.auto.sinhelper.protocol.account.GetSumResponse;

import java.util.ArrayList;

public class BillActivity extends BaseActivity {

	private TextView mGasStationMoneyTextView;
	private TextView mGasStationRiseTextView;
	private TextView mGasStationRewardTextView;
	private TextView mQuanCunMoneyTextView;
	private TextView mSingleUserQuanCunRiseTextView;
	private ListView mGasStationInfoListView;
	private GasStationBillInfoAdapter mGasStationBillInfoAdapter;
	private Context mContext;
	private TextView mBillDateTextView;
	/**
	 * Both values start as "0", so the first handler message sent in init shows 0元 and 0升 until
	 * the sum response arrives.
	 */
	private String sum = "0";
	private String totalLitter = "0";
	private ArrayList<Account> accounts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_homepage_bill);

		// Must be read before init, because setGasStationListView passes this list to the adapter.
		accounts = (ArrayList<Account>) getDataFromIntent("accounts");
		init(getBaseContext());
		getSum(autoApplication.sAvalibleDate.get(0));
	}

	private void getSum(String date) {
		GetSumRequest mGetSumRequest = new GetSumRequest(
				autoApplication.sUser.cardId, date);
		// The listener only copies the two strings and sends message 0. The text views are set
		// inside mHandler, not in the callback.
		ClientSession.getInstance().asynGetResponse(mGetSumRequest,
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest reqeust, ControlRunnable controler) {

						GetSumResponse mGetSumResponse = (GetSumResponse) response;
						sum = mGetSumResponse.sum;
						totalLitter = mGetSumResponse.totalLitter;
						mHandler.sendEmptyMessage(0);
					}

				});

	}

	private void init(Context context) {
		mContext = context;
		mGasStationMoneyTextView = (TextView) findViewById(R.id.gasStationMoneyTextView);
		mGasStationRiseTextView = (TextView) findViewById(R.id.gasStationRiseTextView);
		setmGasStationRewardTextView((TextView) findViewById(R.id.gasStationRewardTextView));
		mGasStationInfoListView = (ListView) findViewById(R.id.gasStationInfoListView);
		mQuanCunMoneyTextView = (TextView) findViewById(R.id.quanCunMoneyTextView);
		mSingleUserQuanCunRiseTextView = (TextView) findViewById(R.id.singleUserQuanCunRiseTextView);
		mBillDateTextView = (TextView) findViewById(R.id.billDateTextView);

		// The label is the date followed by "对账单" (statement). onActivityResult rewrites it when
		// another period is chosen.
		mBillDateTextView.setText(autoApplication.sAvalibleDate.get(0) + "对账单");

		setTitleBar();
		setGasStationInfo();
		setGasStationListView();
		mHandler.sendEmptyMessage(0);
	}

	private void setTitleBar() {
		String titleString = getIntent().getStringExtra("title");
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		if (titleString != null) {
			titleTextView.setText(titleString);
		} else {
			// Without a "title" extra, the title text is cleared instead of keeping the layout's
			// text.
			titleTextView.setText("");
		}

		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BillActivity.this.finish();
			}
		});

		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setVisibility(View.VISIBLE);
		okButton.setText("往期");
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillActivity.this,
						PriorPeriodActivity.class);
				// Request code 0 is the code onActivityResult checks to pick up the chosen date.
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 0);
			}

		});
	}

	private void setGasStationInfo() {

	}

	private void setGasStationListView() {

		mGasStationBillInfoAdapter = new GasStationBillInfoAdapter(mContext,
				accounts);
		mGasStationInfoListView.setAdapter(mGasStationBillInfoAdapter);
	}

	/**
	 * Bound to the thread that constructs the activity. Message 0 refreshes the money and litre
	 * totals, and message 1 builds a new list adapter from the current accounts field. Returning
	 * false lets Handler's own handleMessage run afterwards.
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
				mGasStationBillInfoAdapter = new GasStationBillInfoAdapter(
						mContext, accounts);
				mGasStationInfoListView.setAdapter(mGasStationBillInfoAdapter);
			default:
				break;
			}

			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:// 往期返回
			switch (resultCode) {
			case RESULT_OK:
				// A RESULT_OK reply must carry a "date" extra. The sum and the account list are
				// then requested separately, and each reply updates its own views whenever it
				// arrives.
				String date = data.getExtras().getString("date");
				mBillDateTextView.setText(date + "对账单");
				getSum(date);
				getAccountList(date);
			default:
				break;
			}

		default:
			break;
		}

	}

	private void getAccountList(String date) {
		GetAccountListRequest mGetAccountListRequest = new GetAccountListRequest(
				autoApplication.sUser.cardId, date);
		ClientSession.getInstance().asynGetResponse(mGetAccountListRequest,
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest reqeust, ControlRunnable controler) {

						GetAccountListResponse mGetAccountResponse = (GetAccountListResponse) response;
						// The list view shows these accounts only after message 1 creates a new
						// adapter from this field.
						accounts = mGetAccountResponse.accounts;
						mHandler.sendEmptyMessage(1);
					}

				});

	}

	public TextView getmGasStationRewardTextView() {
		return mGasStationRewardTextView;
	}

	public void setmGasStationRewardTextView(TextView mGasStationRewardTextView) {
		this.mGasStationRewardTextView = mGasStationRewardTextView;
	}
}
