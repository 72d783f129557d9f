/*
 * A splash screen that waits two seconds, then signs in with saved credentials or anonymously,
 * loads the car list and unread inbox subjects, and opens either the home screen or the login
 * screen. The timer task posts to mHandler, and mHandler runs onLogin on the main looper. Both
 * sign-in paths end in loginResult(0), where getCarList drives navigation home and initInbox
 * fetches messages in parallel. Failures post a toast through handler and open the login screen.
 * Results are shared with other screens through static fields on autoApplication.
 */
package com.sohu.auto.sinhelper.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.Subject;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarResponse;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListRequest;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListResponse;
import com.sohu.auto.sinhelper.protocol.login.json.LoginRequest;
import com.sohu.auto.sinhelper.protocol.login.json.LoginResponse;
import com.sohu.auto.sinhelper.utils.SettingsUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InitActivity extends BaseActivity {

	/**
	 * Created on the main thread, so toasts posted here from network callbacks are shown on the UI
	 * thread. What 0 shows msg.obj as a toast and what 2 starts an anonymous login.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomToast.makeText(mContext, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				onAnonymityLogin();
				break;
			default:
				break;
			}
			return false;
		}
	});

	public CustomDialogActivity mProgressDialog;
	private Timer mTimer;
	/**
	 * Runs on the Timer's own thread and only posts a message, so onLogin executes on mHandler's
	 * looper rather than on the timer thread.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	};

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLogin();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏、通知栏隐藏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏通知栏
		setContentView(R.layout.activity_init);

		Log.LOG = true;
		MobclickAgent.updateOnlineConfig(this);
		mTimer = new Timer();
		// A one-shot run after 2000 ms. A TimerTask can be scheduled only once, so this instance
		// must not be scheduled again.
		mTimer.schedule(mTimerTask, 2000);
	}

	private void onLogin() {
		// When the flag is not yet true, this run marks the first launch as done and switches
		// anonymous mode on.
		if (!ConfigManager.getInstance(this).loadBoolean("firstLogin")) {// 第一次登陆
			ConfigManager.getInstance(this).putBoolean("firstLogin", true);
			ConfigManager.getInstance(this).putBoolean("anonymity", true);
		}
		// An empty userid or empty password selects anonymous sign-in. sSettingsUtil is built from
		// the IMEI before that path, because loginResult(0) reads it.
		if (ConfigManager.getInstance(mContext).loadString("userid").equals("")
				|| ConfigManager.getInstance(mContext).loadString("password")
						.equals("")) {// 匿名登录
			autoApplication.sSettingsUtil = new SettingsUtil(mContext,
					ClientSession.getInstance().IMEI);
			onAnonymityLogin();
		} else {// 登录
			onLogin(ConfigManager.getInstance(mContext).loadString("userid"),
					ConfigManager.getInstance(mContext).loadString("password"));
		}
	}

	/**
	 * The credentials are stored in ClientSession before the request is sent. On success, sUser is
	 * replaced only when the response carries a user, so a null user keeps any earlier value.
	 */
	private void onLogin(String userid, String password) {
		ClientSession.getInstance().setUserName(userid);
		ClientSession.getInstance().setPassword(password);
		ClientSession.getInstance().asynGetResponse(new LoginRequest(1),
				new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable currentThread) {
						LoginResponse loginResponse = (LoginResponse) response;
						if (loginResponse.user != null) {
							autoApplication.sUser = loginResponse.user;
						}
						loginResult(0);
					}
				}, new IErrorListener() {
					@Override
					public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
							ControlRunnable currentThread) {
						// With a non-null error, the credentials are cleared first. Error type
						// 2200 falls back to anonymous sign-in after a toast. A non-empty
						// description is shown as is; otherwise the generic network message is
						// shown. Both of these cases open the login screen, and a null error opens
						// it with no message.
						if (errorResponse != null) {
							ClientSession.getInstance().setUserName(null);
							ClientSession.getInstance().setPassword(null);

							// 登录失败时改为匿名登录
							if (errorResponse.getErrorType() == 2200) {
								Message msg = handler.obtainMessage(0,
										mContext.getString(R.string.login_error)+ "\n匿名登录");
								handler.sendMessage(msg);
								autoApplication.sSettingsUtil = new SettingsUtil(mContext,
										ClientSession.getInstance().IMEI);
								onAnonymityLogin();
							} else if (errorResponse.getErrorDesc() != null
									&& !errorResponse.getErrorDesc().equals("")) {
								Message msg = handler.obtainMessage(0, errorResponse.getErrorDesc());
								handler.sendMessage(msg);
								goLoginActivity();
							} else {
								Message msg = handler.obtainMessage(0,
										mContext.getString(R.string.err_net));
								handler.sendMessage(msg);
								goLoginActivity();
							}
						} else {
							goLoginActivity();
						}
					}
				}, null);
	}

	/**
	 * Clears the session credentials and continues exactly as a successful sign-in.
	 */
	private void onAnonymityLogin() {
		ClientSession.getInstance().setUserName(null);
		ClientSession.getInstance().setPassword(null);
		loginResult(0);
	}

	/**
	 * Builds three parallel comma lists, one entry for each subject whose lastid is 0: its cid, a
	 * last id of 0, and a page size of 5. For example, cids 3 and 7 give "3,7", "0,0" and "5,5".
	 */
	private void initInbox() {
		List<Subject> subjects = autoApplication.sSubjects;
		boolean flag = false;
		String cid_str = "";
		String lastid_str = "";
		String ps_str = "";
		for (Subject subject : subjects) {
			if (subject.lastid == 0) {
				flag = true;
				cid_str += (subject.cid + ",");
				lastid_str += ("0,");
				ps_str += (5 + ",");
			}
		}
		// The flag guards the trimming, because cutting the trailing comma from an empty string
		// would throw.
		if (flag) {
			cid_str = cid_str.substring(0, cid_str.length() - 1);
			lastid_str = lastid_str.substring(0, lastid_str.length() - 1);
			ps_str = ps_str.substring(0, ps_str.length() - 1);
			ClientSession.getInstance().asynGetResponse(
					new MessageListRequest(cid_str, lastid_str, ps_str), new IResponseListener() {
						@Override
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
								ControlRunnable currentThread) {
							MessageListResponse messageListResponse = (MessageListResponse) response;
							List<Subject> subjects = messageListResponse.subjects;
							for (Subject subject : subjects) {
								// Each returned subject's messages and lastid are copied onto the
								// matching local subject by cid, and the returned subject is saved
								// to the database.
								Subject locSubject = autoApplication.getSubjectByID(subject.cid);
								locSubject.messageList = subject.messageList;
								locSubject.lastid = subject.lastid;
								MessageDB.instance(mContext).saveMessage(subject);
							}
						}
					}, null, null);
		}
	}

	/**
	 * Every call shown passes 0. Codes 1, 2, 3, 4 and 6 toast a fixed message and open the login
	 * screen, and any other code does nothing.
	 */
	private void loginResult(int state) {
		switch (state) {
		case 1:
			Message msg = handler.obtainMessage(0, "参数错误");
			handler.sendMessage(msg);
			goLoginActivity();
			break;
		case 2:
			msg = handler.obtainMessage(0, "验证码错误");
			handler.sendMessage(msg);
			goLoginActivity();
			break;
		case 6:
			msg = handler.obtainMessage(0, "校验失败");
			handler.sendMessage(msg);
			goLoginActivity();
			break;
		case 3:
			msg = handler.obtainMessage(0, "用户名密码不匹配");
			handler.sendMessage(msg);
			goLoginActivity();
			break;
		case 4:
			msg = handler.obtainMessage(0, "外域用户未激活");
			handler.sendMessage(msg);
			goLoginActivity();
			break;
		case 0:
			// An empty saved adminCode falls back to the fixed code and name below.
			if (!autoApplication.sSettingsUtil.getString("adminCode").equals("")) {
				autoApplication.sAdminCode = autoApplication.sSettingsUtil
						.getString("adminCode");
				autoApplication.sAdminName = autoApplication.sSettingsUtil
						.getString("adminName");
			} else {
				autoApplication.sAdminCode = "110000";
				autoApplication.sAdminName = "北京";
			}
			// Both requests are asynchronous. Navigation waits only on the car list, so inbox
			// results can arrive after this screen has finished.
			getCarList();
			initInbox();
			break;
		}
	}

	/** 获得车型列表 */
	private void getCarList() {
		ClientSession.getInstance().asynGetResponse(new ListCarRequest(), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable currentThread) {
				ListCarResponse carListResponse = (ListCarResponse) response;
				autoApplication.sCarArrayList = carListResponse.carList;
				goToHome();
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
					ControlRunnable currentThread) {
				// Only a non-null error moves on to home, and the failure is shown to no one.
				if (errorResponse != null) {
					// 获取车型列表错误没有任何提示
					goToHome();
				}
			}
		});
	}

	private void goToHome() {
		autoApplication.isLogined = true;
		Intent intent = new Intent();
		intent.setClass(InitActivity.this, HomeActivity.class);
		// An anonymous session (no sUser) with at least one car records haveAnonymityCar before
		// leaving.
		if (autoApplication.sUser == null && autoApplication.sCarArrayList != null
				&& autoApplication.sCarArrayList.size() > 0) {
			ConfigManager.getInstance(mContext).putBoolean("haveAnonymityCar", true);
		}
		startActivity(intent);
		InitActivity.this.finish();
	}

	/**
	 * Hands the saved userid and password to LoginActivtiy under the keys KEYUSERID and
	 * KEYPASSWORD, then closes this screen.
	 */
	private void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(InitActivity.this, LoginActivtiy.class);
		intent.putExtra("KEYUSERID", ConfigManager.getInstance(
				mContext).loadString("userid"));
		intent.putExtra("KEYPASSWORD", ConfigManager.getInstance(
				mContext).loadString("password"));
		startActivity(intent);
		InitActivity.this.finish();
	}

	/**
	 * Cancelling discards the pending task, so onLogin cannot fire after the activity is
	 * destroyed.
	 */
	public void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the analytics agent sees each time this screen is
		// visible.
		MobclickAgent.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
}
