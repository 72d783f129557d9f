/*
 * Fills a personal-info panel from the user and account data cached on the application object: a
 * partly hidden name, sex, birthday, city, membership state and level, and a partly hidden licence
 * number. For members it reads the cached points total and the two lists of billing periods,
 * fetches whichever is still null through asynchronous requests, and stores each reply back on the
 * application object. Every refresh goes through the mHandler message codes: 0 redraws the points
 * total, 1 redraws both billing-period labels, and 2 opens a one-button dialog. Tapping the points
 * row or the IC card bill row requests the newest period's detail list and starts an activity with
 * it as an extra.
 */
package com.sohu.auto.sinhelper.modules.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Integral;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.jumpapp.JumpSogou;
import com.sohu.auto.sinhelper.modules.home.EditMyHomepageActivity;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.MemberActivity;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.modules.homepage.BillActivity;
import com.sohu.auto.sinhelper.modules.homepage.MyFractionActivity;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListRequest;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListResponse;
import com.sohu.auto.sinhelper.protocol.account.GetDateRangeRequest;
import com.sohu.auto.sinhelper.protocol.account.GetDateRangeResponse;
import com.sohu.auto.sinhelper.protocol.account.GetIntegralDateRangeRequest;
import com.sohu.auto.sinhelper.protocol.account.GetIntegralDateRangeResponse;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralListRequest;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralListResponse;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralSumRequest;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralSumResponse;

import java.util.ArrayList;

/**
 * 个人信息View
 * 
 */
public class HomepageInfoView extends LinearLayout {

	// ---------------------------------------------
	// Field

	private View mView;

	private LinearLayout mMemberLevelLayout;
	private TextView mMyNameTextView;

	// 会员类型-金卡-银卡-...
	private TextView mMemberLevelTextView;

	/**
	 * Application object that owns every cached value read here (sUser, sAccountSum,
	 * sAvalibleDate, sIntegralAvalibleDate), so data fetched once stays for later instances of
	 * this view.
	 */
	private AutoApplication mAutoApplication;

	/**
	 * Must be an Activity, because the edit button casts it to Activity to start an activity for a
	 * result.
	 */
	private Context mContext;

	private Button mEditHomePageButton;

	private TextView mCurrentFlagFractionTextView;

	private LinearLayout mBillingInfoLayout;
	private LinearLayout mApplyForMemberLinearLayout;

	// ----------------------------------------------
	// Method
	public HomepageInfoView(Context context) {
		super(context);
		init(context);
	}

	public HomepageInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this after super returns, so the mHandler field initializer has
	 * already run and the handler exists before createMyInfo posts messages to it.
	 */
	private void init(Context context) {

		mContext = context;

		// With a root and attachToRoot true, inflate returns the root itself, so mView is this
		// view and mView.findViewById finds the same children as findViewById.
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_homepage_info, this, true);

		mAutoApplication = ((AutoApplication) mContext
				.getApplicationContext());

		mMemberLevelTextView = (TextView) findViewById(R.id.memberLevelTextView);
		mMemberLevelLayout = (LinearLayout) findViewById(R.id.memberLevelLayout);
		mApplyForMemberLinearLayout = (LinearLayout) mView
				.findViewById(R.id.applyForMemberLinearLayout);

		mBillingInfoLayout = (LinearLayout) mView
				.findViewById(R.id.billingInfoLayout);
		mCurrentFlagFractionTextView = (TextView) mView
				.findViewById(R.id.currentFlagFractionTextView);

		mEditHomePageButton = (Button) mView
				.findViewById(R.id.editHomePageButton);
		
		mEditHomePageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started with request code 4, so the result comes back to the hosting Activity's
				// onActivityResult, not to this view.
				Intent intent = new Intent(mContext, EditMyHomepageActivity.class);
				((Activity)mContext).startActivityForResult(intent, 4);
			}
		});

		// 设置“基本信息”，“驾驶本信息”，“计账信息”为粗字体
		TextView basicInfoTextView = (TextView) mView
				.findViewById(R.id.basicInfoTextView);
		HomeActivity.setTextViewBold(basicInfoTextView);
		TextView drivingLicenseInfo = (TextView) mView
				.findViewById(R.id.drivingLicenseInfo);
		HomeActivity.setTextViewBold(drivingLicenseInfo);
		TextView billingInfoTextView = (TextView) mView
				.findViewById(R.id.billingInfoTextView);
		HomeActivity.setTextViewBold(billingInfoTextView);

		// 搜狗地图
		ImageView sogouMapIconImageView = (ImageView) findViewById(R.id.homepageSogouMapIconImageView);
		sogouMapIconImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and the text next to it share this logic: open the app through
				// JumpSogou if the package passed to isAppInstal is installed, otherwise go to its
				// download page.
				if (JumpSogou.getJumpSogou(mContext)
						.isAppInstal("com.evrovan.map.android.maps")) {
					JumpSogou.getJumpSogou(mContext).goSogouClient();
				} else {
					JumpSogou.getJumpSogou(mContext).goSogouMapDownloadPage();
				}
			}
		});

		TextView sogouMapTextView = (TextView) findViewById(R.id.homepageSogouMapTextView);
		sogouMapTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JumpSogou.getJumpSogou(mContext)
						.isAppInstal("com.evrovan.map.android.maps")) {
					JumpSogou.getJumpSogou(mContext).goSogouClient();
				} else {
					JumpSogou.getJumpSogou(mContext).goSogouMapDownloadPage();
				}
			}
		});

		// Both builders do nothing when sUser is null, so a view made before login shows only the
		// layout's defaults.
		createMyInfo();
		createDrivingLicenseInfo();
	}

	/**
	 * create my info
	 */
	public void createMyInfo() {
		// Only the first character of a name longer than one character is kept, followed by one
		// asterisk, e.g. a three-character name becomes its first character plus "*"; null or
		// one-character names are shown as they are.
		if (mAutoApplication.sUser != null) {
			String trueNameString = mAutoApplication.sUser.trueName;
			if (trueNameString != null && trueNameString.length() > 1) {
				String temp = trueNameString.substring(0, 1);
				trueNameString = temp + "*";
			}
			final TextView nameTextView = (TextView) mView
					.findViewById(R.id.nameTextView);
			nameTextView.setText(trueNameString);
			TextView sexTextView = (TextView) mView
					.findViewById(R.id.sexTextView);
			// Any sex value other than 0 shows the second string.
			sexTextView
					.setText(mAutoApplication.sUser.sex == 0 ? mContext
							.getString(R.string.man) : mContext
							.getString(R.string.woman));

			TextView brithdayTextView = (TextView) mView
					.findViewById(R.id.brithdayTextView);
			brithdayTextView.setText(mAutoApplication.sUser.birth);

			TextView cityTextView = (TextView) mView
					.findViewById(R.id.cityTextView);
			cityTextView.setText(mAutoApplication.sUser.cityName);

			// Shows the cached first integral period right away; createBillInfo sets the same
			// label again when a fetched list arrives.
			if (mAutoApplication.sIntegralAvalibleDate != null
					&& mAutoApplication.sIntegralAvalibleDate.size() > 0) {
				mCurrentFlagFractionTextView.setText(mAutoApplication.sIntegralAvalibleDate
						.get(0) + "积分余额 :");
			}

			// 会员信息称号
			if (1 == mAutoApplication.sUser.member) {
				mBillingInfoLayout.setVisibility(View.VISIBLE);
				mApplyForMemberLinearLayout.setVisibility(View.GONE);

			} else if (mAutoApplication.sUser.member == 0) {
				mBillingInfoLayout.setVisibility(View.GONE);
				mApplyForMemberLinearLayout.setVisibility(View.VISIBLE);

			}

			// Levels 0 to 3 each set a label and show the level row; any other level leaves the
			// row unchanged.
			if (mAutoApplication.sUser.memberLevel == 0) {
				mMemberLevelTextView.setText("非会员");
				mMemberLevelLayout.setVisibility(View.VISIBLE);
			} else if (1 == mAutoApplication.sUser.memberLevel) {
				mMemberLevelTextView.setText("金卡会员");
				mMemberLevelLayout.setVisibility(View.VISIBLE);
			} else if (2 == mAutoApplication.sUser.memberLevel) {
				mMemberLevelTextView.setText("银卡会员");
				mMemberLevelLayout.setVisibility(View.VISIBLE);
			} else if (3 == mAutoApplication.sUser.memberLevel) {
				mMemberLevelTextView.setText("普通会员");
				mMemberLevelLayout.setVisibility(View.VISIBLE);
			}

			RelativeLayout applyForMemberRelativeLayout = (RelativeLayout) mView
					.findViewById(R.id.applyForMemberRelativeLayout);
			applyForMemberRelativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MemberActivity.class);
					mContext.startActivity(intent);
				}
			});

			// These three calls all return at once for non-members; for members each fetches its
			// data only when the cached value is null.
			getIntegralSum();
			getIntegralDateRange();
			getDateRange();
		}
	}

	/*
	 * 获取全部积分
	 */
	private void getIntegralSum() {
		// The request is sent only while sAccountSum is null, but message 0 is posted in both
		// cases: the first draw uses what is cached, and the reply posts 0 again to redraw with
		// the fetched total.
		if (mAutoApplication.sUser.member == 1) {
			if (mAutoApplication.sAccountSum == null) {
				// No error listener is passed, so a failed request leaves sAccountSum null and a
				// later call sends it again.
				ClientSession
						.getInstance()
						.asynGetResponse(
								new GetIntegralSumRequest(
										mAutoApplication.sUser.sinopecUserId),
								new IResponseListener() {

									@Override
									public void onResponse(
											BaseHttpResponse response,
											BaseHttpRequest request,
											ControlRunnable controlRunnable) {
										GetIntegralSumResponse getIntegralSumResponse = (GetIntegralSumResponse) response;
										mAutoApplication.sAccountSum = getIntegralSumResponse.accountSum;
										mHandler.sendEmptyMessage(0);
									}
								}, null, null);
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	/*
	 * 获取IC卡的有效账单期
	 */
	private void getDateRange() {
		// Same pattern as getIntegralSum, keyed on the IC card id; both period fetches post
		// message 1 because createBillInfo refreshes both period labels.
		if (mAutoApplication.sUser.member == 1) {

			if (mAutoApplication.sAvalibleDate == null) {
				ClientSession.getInstance().asynGetResponse(
						new GetDateRangeRequest(mAutoApplication.sUser.cardId),
						new IResponseListener() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request,
									ControlRunnable controlRunnable) {

								GetDateRangeResponse getDateRangeResponse = (GetDateRangeResponse) response;
								mAutoApplication.sAvalibleDate = getDateRangeResponse.avalibleDate;

								mHandler.sendEmptyMessage(1);
							}
						}, null, null);
			}
			mHandler.sendEmptyMessage(1);
		}
	}

	/*
	 * 获取积分的有效账单期
	 */
	private void getIntegralDateRange() {
		if (mAutoApplication.sUser.member == 1) {

			// The request uses sinopecUserId rather than cardId, and the reply fills
			// sIntegralAvalibleDate.
			if (mAutoApplication.sIntegralAvalibleDate == null) {
				ClientSession
						.getInstance()
						.asynGetResponse(
								new GetIntegralDateRangeRequest(
										mAutoApplication.sUser.sinopecUserId),
								new IResponseListener() {
									@Override
									public void onResponse(
											BaseHttpResponse response,
											BaseHttpRequest request,
											ControlRunnable controlRunnable) {

										GetIntegralDateRangeResponse getDateRangeResponse = (GetIntegralDateRangeResponse) response;
										mAutoApplication.sIntegralAvalibleDate = getDateRangeResponse.avalibleDate;

										mHandler.sendEmptyMessage(1);
									}
								}, null, null);
			}
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Asks for the account list of sAvalibleDate.get(0) and, when the reply arrives, opens
	 * BillActivity with the accounts as an extra; with no known period it shows a dialog through
	 * message 2 instead.
	 */
	private void getAccountList() {
		if (mAutoApplication.sAvalibleDate != null
				&& mAutoApplication.sAvalibleDate.size() > 0) {

			// This two-argument call passes no error listener, so a failed request opens nothing.
			ClientSession.getInstance().asynGetResponse(
					new GetAccountListRequest(mAutoApplication.sUser.cardId,
							mAutoApplication.sAvalibleDate.get(0)),
					new IResponseListener() {
						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request,
								ControlRunnable controlRunnable) {

							GetAccountListResponse getAccountResponse = (GetAccountListResponse) response;
							Intent intent = new Intent(mContext,
									BillActivity.class);
							intent.putExtra("title", "台帐对账单");
							intent.putExtra("accounts",
									getAccountResponse.accounts);
							mContext.startActivity(intent);
						}
					});

		} else {
			// 提示没有有效期
			Message msg = mHandler.obtainMessage(2, "没有账单明细记录");
			mHandler.sendMessage(msg);
		}
	}

	/*
	 * 获取最近一期积分的计账单
	 */
	private void getIntegralList() {
		// Like getAccountList but for points: asks for the list of the first integral period and
		// opens MyFractionActivity with it.
		if (mAutoApplication.sIntegralAvalibleDate != null
				&& mAutoApplication.sIntegralAvalibleDate.size() > 0) {
			ClientSession
					.getInstance()
					.asynGetResponse(
							new GetIntegralListRequest(
									mAutoApplication.sUser.sinopecUserId,
									mAutoApplication.sIntegralAvalibleDate
											.get(0)),
							new IResponseListener() {
								@Override
								public void onResponse(
										BaseHttpResponse response,
										BaseHttpRequest request,
										ControlRunnable controlRunnable) {

									GetIntegralListResponse getIntegralListResponse = (GetIntegralListResponse) response;
									Intent intent = new Intent(mContext,
											MyFractionActivity.class);
									intent.putExtra("title", "我的积分账单");
									intent.putExtra("integrals",
											getIntegralListResponse.integrals);
									mContext.startActivity(intent);

								}
							}, new IErrorListener() {

								@Override
								public void onError(ErrorResponse error,
										BaseHttpRequest request,
										ControlRunnable controlRunnable) {
									// 错误类型100005时显示空的积分账单
									if (error.getErrorDesc() != null
											&& 100005 == error
													.getErrorType()) {
										ArrayList<Integral> integrals = new ArrayList<Integral>();
										Intent intent = new Intent(mContext,
												MyFractionActivity.class);
										intent.putExtra("title", "我的积分账单");
										intent.putExtra("integrals", integrals);
										mContext.startActivity(intent);
									}

								}
							});

		} else {
			// 提示没有有效期
			Message msg = mHandler.obtainMessage(2, "没有往期积分明细");
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * create drving licence info
	 */
	public void createDrivingLicenseInfo() {
		// firstTextView shows licenceApplytime unchanged; only the licence number is masked.
		if (mAutoApplication.sUser != null) {
			TextView firstTextView = (TextView) mView
					.findViewById(R.id.firstTextView);
			firstTextView.setText(mAutoApplication.sUser.licenceApplytime);
			String licneceNumString = mAutoApplication.sUser.licneceNum;
			// Numbers longer than 8 characters keep the first 4 and last 4 around "****", so an
			// 18-character number becomes 4 + 4 + 4 = 12 characters; numbers of 8 or fewer
			// characters are shown in full.
			if (licneceNumString != null && licneceNumString.length() > 8) {
				String temp1 = licneceNumString.substring(0, 4);
				String temp2 = licneceNumString.substring(
						licneceNumString.length() - 4,
						licneceNumString.length());
				licneceNumString = temp1 + "****" + temp2;
			}
			TextView drivingTextView = (TextView) mView
					.findViewById(R.id.drivingTextView);
			drivingTextView.setText(licneceNumString);
		}
	}

	public TextView getMyNameTextView() {
		return mMyNameTextView;
	}

	/**
	 * Built without a Looper, so it runs messages on the looper of the thread that made this view.
	 * That is why network callbacks post messages here instead of touching widgets themselves.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				createIntegralInfo();
				break;
			case 1:
				createBillInfo();
				break;
			case 2:
				// Message 2 carries its text in msg.obj, which must be a String; the OK button's
				// listener does nothing, and the dialog's own behavior decides how it closes.
				CustomDialogActivity dialog = new CustomDialogActivity(
						mContext,
						"提示",
						(String) msg.obj,
						CustomDialogActivity.CustomDialogModel.OK_BUTTON,
						new OnClickListenerable() {

							@Override
							public void onClick(View v) {

							}
						}, null);
				dialog.show();
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback; it is
			// not overridden here.
			return false;
		}
	});

	/**
	 * Runs once per message 1, so with both period fetches pending it runs up to four times; each
	 * run sets the labels again and puts a new listener on the bill row in place of the old one.
	 */
	private void createBillInfo() {
		if (mAutoApplication.sUser != null) {
			TextView icBillTextView = (TextView) mView
					.findViewById(R.id.icBillTextView);
			if (mAutoApplication.sAvalibleDate != null
					&& mAutoApplication.sAvalibleDate.size() > 0) {
				// The newest IC period is always index 0; this same element is the one
				// getAccountList requests.
				icBillTextView.setText(mAutoApplication.sAvalibleDate.get(0));
			}

			if (mAutoApplication.sIntegralAvalibleDate != null
					&& mAutoApplication.sIntegralAvalibleDate.size() > 0) {
				mCurrentFlagFractionTextView
						.setText(mAutoApplication.sIntegralAvalibleDate.get(0)
								+ "积分余额 :");
			}

			RelativeLayout icBillRelativeLayout = (RelativeLayout) mView
					.findViewById(R.id.icBillRelativeLayout);
			icBillRelativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getAccountList();

				}
			});

		}
	}

	private void createIntegralInfo() {
		if (mAutoApplication.sUser != null) {
			final TextView currentFractionTextView = (TextView) mView
					.findViewById(R.id.currentFractionTextView);
			// A total of "0" is not written, so the label keeps its layout text instead of showing
			// zero.
			if (mAutoApplication.sAccountSum != null
					&& !mAutoApplication.sAccountSum.accumulate.equals("0")) {
				currentFractionTextView
						.setText(mAutoApplication.sAccountSum.accumulate);
			}
			RelativeLayout currentFractionRelativeLayout = (RelativeLayout) mView
					.findViewById(R.id.currentFractionRelativeLayout);
			currentFractionRelativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The points row only checks sAccountSum; getIntegralList then checks that an
					// integral period is known before sending its request.
					if (mAutoApplication.sAccountSum != null) {
						getIntegralList();
					} else {
						// 提示
						Message msg = mHandler.obtainMessage(2, "没有往期积分明细");
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}
}
