/*
 * Implements a login form as a LinearLayout. It checks that the account is digits only and the
 * password is non-empty, puts the credentials into the ClientSession singleton and sends an
 * asynchronous login request. On success it saves the credentials through ConfigManager and sets
 * the application-wide region, inbox and car list. It then fetches the user's profile and switches
 * the homepage view to child 1. Two handlers link these steps: mHandler reacts to account edits,
 * autocomplete picks and the car-sync dialog, while handler shows errors and the wait dialog and
 * drives the chain from car list to profile to homepage.
 */
package com.sohu.auto.sinhelper.modules.homepage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.components.StateAlert;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.Subject;
import com.sohu.auto.sinhelper.entitys.User;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.dialog.CustomWaitDialog;
import com.sohu.auto.sinhelper.modules.base.jumpapp.JumpSogou;
import com.sohu.auto.sinhelper.modules.base.view.MyEditText;
import com.sohu.auto.sinhelper.modules.base.view.MyListView;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.modules.login.MobileRegisterActivity;
import com.sohu.auto.sinhelper.modules.login.ResetPasswordActivtiy;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarResponse;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListRequest;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListResponse;
import com.sohu.auto.sinhelper.protocol.login.json.LoginRequest;
import com.sohu.auto.sinhelper.protocol.login.json.LoginResponse;
import com.sohu.auto.sinhelper.protocol.user.GetUserinfoRequest;
import com.sohu.auto.sinhelper.protocol.user.GetUserinfoResponse;
import com.sohu.auto.sinhelper.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录view
 * 
 */
public class LoginView extends LinearLayout {

	private ImageView mLoginResetUserid;
	private ImageView mLoginResetPassword;

	private MyEditText mUseridEditText;
	private MyEditText mPasswordEditText;
	private Button mLoginButton;

	/**
	 * Suggestion list for the account field; it is attached to mUseridEditText in
	 * createAutoCompleteListView and hidden on any touch of this layout.
	 */
	public MyListView mMyListView;
	private StateAlert mStateAlert;

	/**
	 * Must be set through setHomepageView before a login succeeds, because goToHome calls into it.
	 */
	private MyHomepageView mHomepageView;

	private View mView;
	private Context mContext;

	private CustomWaitDialog mCustomWaitDialog;

	/**
	 * Account string saved into the suggestion list after a successful login; it is set by onLogin
	 * or by picking a suggestion.
	 */
	private String mMailboxString;

	public LoginView(Context context) {
		super(context);
		init(context);
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	/**
	 * Both constructors end here, so every instance inflates the same layout and wires the same
	 * listeners.
	 */
	private void init(Context context) {
		this.mContext = context;

		this.mView = LayoutInflater.from(context).inflate(
				R.layout.view_login, this, true);

		// Assigned before any listener can fire, since every login step reads and writes
		// application-wide state through this reference.
		autoApplication = (AutoApplication) mContext.getApplicationContext();
		this.mStateAlert = new StateAlert(context);

		mLoginResetUserid = (ImageView) findViewById(R.id.login_reset_userid);
		mLoginResetUserid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onReset(v);

			}
		});
		mLoginResetPassword = (ImageView) findViewById(R.id.login_reset_password);
		mLoginResetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onReset(v);
			}
		});

		mUseridEditText = (MyEditText) findViewById(R.id.login_edit_userid);
		TextPaint tPaint = mUseridEditText.getPaint();
		tPaint.setFakeBoldText(true);
		// Each edit of the account posts message 1 to mHandler, which rebuilds SettingsUtil for
		// the typed account so per-account settings follow the field.
		mUseridEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPasswordEditText = (MyEditText) findViewById(R.id.login_edit_password);
		this.mLoginButton = (Button) findViewById(R.id.login_btn);
		this.mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLogin();
			}
		});

		TextView getPwdButton = (TextView) findViewById(R.id.get_password_btn);
		getPwdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ResetPasswordActivtiy.class);
				mContext.startActivity(intent);

			}
		});

		TextView registerButton = (TextView) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onMobileRegister();
			}
		});

		// Prefills the account saved by loginResult after the last successful login; the password
		// field is always left empty.
		if (!ConfigManager.getInstance(mContext).loadString("userid")
				.equals("")) {
			mUseridEditText.setText(ConfigManager.getInstance(mContext)
					.loadString("userid"));
		}

		mPasswordEditText.setText("");

		ImageView sogouMapIconImageView = (ImageView) findViewById(R.id.sogouMapIconImageView);
		sogouMapIconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map icon and the label next to it behave the same way: they open the map app
				// if that package is installed, otherwise its download page.
				if (JumpSogou.getJumpSogou(mContext).isAppInstal(
						"com.evrovan.map.android.maps")) {
					JumpSogou.getJumpSogou(mContext).goSogouClient();
				} else {
					JumpSogou.getJumpSogou(mContext).goSogouMapDownloadPage();
				}
			}
		});

		TextView sogouMapTextView = (TextView) findViewById(R.id.sogouMapTextView);
		sogouMapTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JumpSogou.getJumpSogou(mContext).isAppInstal(
						"com.evrovan.map.android.maps")) {
					JumpSogou.getJumpSogou(mContext).goSogouClient();
				} else {
					JumpSogou.getJumpSogou(mContext).goSogouMapDownloadPage();
				}
			}
		});

		// Runs last because it needs mUseridEditText to be found already, as it hands the list to
		// that field.
		this.createAutoCompleteListView();

	}

	public void setHomepageView(MyHomepageView homepageView) {
		this.mHomepageView = homepageView;
	}

	/**
	 * Picking a suggestion fills the account field and posts message 0, which hides the list and
	 * restores a remembered password for that account.
	 */
	private void createAutoCompleteListView() {
		this.mMyListView = (MyListView) findViewById(R.id.autoCompleteListView);
		this.mUseridEditText.setListView(mMyListView);

		this.mMyListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String tempString = ((TextView) view).getText()
								.toString();
						mUseridEditText.setText(tempString);
						mMailboxString = tempString;
						mHandler.sendEmptyMessage(0);

					}
				});
	}

	/**
	 * Registration is blocked only when the phone is not CDMA and the SIM is not ready; a CDMA
	 * phone passes whatever its SIM state.
	 */
	private void onMobileRegister() {
		TelephonyManager telMgr = (TelephonyManager) this.mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
				&& telMgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
			CustomToast.makeText(mContext,
					mContext.getResources().getString(R.string.nosim),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(mContext, MobileRegisterActivity.class);
			this.mContext.startActivity(intent);
		}
	}

	/**
	 * Checks run in order: empty account, non-digit account, then empty password. Each failure
	 * posts message 0 to handler, which shows the text and closes any wait dialog; for example,
	 * "138-00" fails the second check.
	 */
	private void onLogin() {
		if (mUseridEditText.getText().toString().equals("")) {
			Message msg = handler.obtainMessage(0, "用户账号不能为空！");
			handler.sendMessage(msg);
		} else if (!matche(mUseridEditText.getText().toString())) {
			Message msg = handler.obtainMessage(0, "只能用手机号登陆,手机号只包括数字");
			handler.sendMessage(msg);
		} else if (mPasswordEditText.getText().toString().equals("")) {
			Message msg = handler.obtainMessage(0, "密码不能为空！");
			handler.sendMessage(msg);
		} else {

			mMailboxString = mUseridEditText.getText().toString();

			ClientSession.getInstance().setUserName(
					mUseridEditText.getText().toString());
			ClientSession.getInstance().setPassword(
					mPasswordEditText.getText().toString());

			// SettingsUtil is rebuilt for this account before firstLogin is read, so that flag is
			// per account.
			autoApplication.sSettingsUtil = new SettingsUtil(mContext,
					mUseridEditText.getText().toString());
			// Shows the wait dialog; it is closed by message 1 or 4, or by any error sent as
			// message 0.
			handler.sendEmptyMessage(3);

			// Takes the car-sync route only for an account that has not logged in here before, and
			// only when ConfigManager records a car added without an account. That route verifies
			// the password and then asks about syncing; otherwise it logs in directly with 1.
			if (autoApplication.sSettingsUtil.getBoolean("firstLogin") == false
					&& ConfigManager.getInstance(mContext).loadBoolean(
							"haveAnonymityCar")) {
				checkUserPassWord(1);
			} else {
				sendLogin(1);
			}
		}
	}

	/**
	 * The dialog's confirm button passes 0 and its cancel button passes 1, as does the direct
	 * login path; the value goes straight into LoginRequest.
	 */
	private void sendLogin(int first) {
		ClientSession.getInstance().asynGetResponse(new LoginRequest(first),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {

						// Marks the account as logged in, so the car-sync prompt is not offered
						// for it again.
						autoApplication.sSettingsUtil.putBoolean("firstLogin",
								true);

						LoginResponse loginResponse = (LoginResponse) response;
						if (loginResponse.user != null) {
							autoApplication.sUser = loginResponse.user;
						}
						// loginResult is only called with 0 in this class.
						loginResult(0);
					}

				}, new IErrorListener() {

					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						// On a failure the session credentials are cleared. Error type 2200 maps
						// to the login_error string; otherwise the server's description is shown,
						// or the generic network message if it is empty. A null errorResponse
						// posts nothing, so the wait dialog stays open.
						if (errorResponse != null) {
							ClientSession.getInstance().setUserName(null);
							ClientSession.getInstance().setPassword(null);

							if (errorResponse.getErrorType() == 2200) {
								Message msg = handler
										.obtainMessage(0, mContext
												.getString(R.string.login_error));
								handler.sendMessage(msg);
							} else if (errorResponse.getErrorDesc() != null
									&& !errorResponse.getErrorDesc()
											.equals("")) {
								Message msg = handler.obtainMessage(0,
										errorResponse.getErrorDesc());
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage(
										0,
										mContext.getString(R.string.err_net));
								handler.sendMessage(msg);
							}

						}

					}

				}, null);

	}

	/**
	 * Sends the same login request only to verify the password. Success posts 2 to mHandler to
	 * show the sync dialog, whose buttons then call sendLogin, so this path sends two login
	 * requests.
	 */
	private void checkUserPassWord(int first) {
		ClientSession.getInstance().asynGetResponse(new LoginRequest(first),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {

						mHandler.sendEmptyMessage(2);
					}

				}, new IErrorListener() {

					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						if (errorResponse != null) {
							ClientSession.getInstance().setUserName(null);
							ClientSession.getInstance().setPassword(null);

							// Unlike sendLogin, there is no separate handling for error type 2200
							// here.
							if (errorResponse.getErrorDesc() != null
									&& !errorResponse.getErrorDesc()
											.equals("")) {
								Message msg = handler.obtainMessage(0,
										errorResponse.getErrorDesc());
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage(
										0,
										mContext.getString(R.string.err_net));
								handler.sendMessage(msg);
							}
						}

					}

				}, null);
	}

	/**
	 * Case 0 completes a login; the other cases map status codes to alert texts and post them as
	 * message 0.
	 */
	private void loginResult(int state) {
		switch (state) {
		case 0:

			ConfigManager.getInstance(mContext).putString("userid",
					mUseridEditText.getText().toString());
			ConfigManager.getInstance(mContext).putString("password",
					mPasswordEditText.getText().toString());

			// The password is also saved under the account name as key; mHandler case 0 reads this
			// key to restore the password when a suggestion is picked.
			ConfigManager.getInstance(mContext).putString(
					mUseridEditText.getText().toString(),
					mPasswordEditText.getText().toString());

			autoApplication.sSettingsUtil.putBoolean("RememberPwd", true);

			// Uses the region saved for this account, or falls back to the built-in default pair
			// when adminCode is empty.
			if (!autoApplication.sSettingsUtil.getString(
					"adminCode").equals("")) {
				autoApplication.sAdminCode = autoApplication.sSettingsUtil
						.getString("adminCode");
				autoApplication.sAdminName = autoApplication.sSettingsUtil
						.getString("adminName");
			} else {
				autoApplication.sAdminCode = "110000"; // 默认北京
				autoApplication.sAdminName = "北京";
			}

			// The inbox and car-list requests run independently. Only the car-list result moves
			// the login on: message 5 fetches the profile, then message 2 goes home.
			initInbox();// 初始化消息盒子
			getCarList(); // 初始化车库列表

			mMyListView.saveMailbox(mMailboxString);

			// Message 6 clears the form after the suggestion list has saved the account.
			handler.sendEmptyMessage(6);
			break;
		case 1:
			Message msg = handler.obtainMessage(0, "参数错误");
			handler.sendMessage(msg);
			break;
		case 2:
			msg = handler.obtainMessage(0, "验证码错误");
			handler.sendMessage(msg);
			break;
		case 3:
			msg = handler.obtainMessage(0, "用户名密码不匹配");
			handler.sendMessage(msg);
			break;
		case 4:
			msg = handler.obtainMessage(0, "外域用户未激活");
			handler.sendMessage(msg);
			break;
		case 6:
			msg = handler.obtainMessage(0, "校验失败");
			handler.sendMessage(msg);
			break;

		default:
			break;
		}

	}

	/**
	 * Error type 100005 is treated as an empty garage and the login chain still continues; any
	 * other error, including a null one, shows the network message and stops there.
	 */
	private void getCarList() {
		ClientSession.getInstance().asynGetResponse(new ListCarRequest(),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						ListCarResponse carListResponse = (ListCarResponse) response;
						autoApplication.sCarArrayList = carListResponse.carList;
						handler.sendEmptyMessage(5);
					}

				}, new IErrorListener() {

					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						if (errorResponse != null
								&& errorResponse.getErrorType() == 100005) {
							autoApplication.sCarArrayList = new ArrayList<>();
							handler.sendEmptyMessage(5);
						} else {
							Message msg = handler.obtainMessage(0,
									mContext.getString(R.string.err_net));
							handler.sendMessage(msg);
						}
					}

				}, null);

	}

	/**
	 * Builds comma-separated parameters for every subject whose lastid is 0, each with lastid 0
	 * and page size 5. For example, cids 3 and 7 give "3,7", "0,0" and "5,5".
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
				cid_str += subject.cid + ",";
				lastid_str += "0,";
				ps_str += 5 + ",";
			}
		}
		// The trailing comma is trimmed only when at least one subject matched, so an empty string
		// is never cut; with no matches no request is sent.
		if (flag) {
			cid_str = cid_str.substring(0, cid_str.length() - 1);
			lastid_str = lastid_str.substring(0, lastid_str.length() - 1);
			ps_str = ps_str.substring(0, ps_str.length() - 1);
			ClientSession.getInstance().asynGetResponse(
					new MessageListRequest(cid_str, lastid_str, ps_str),
					new IResponseListener() {

						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request,
								ControlRunnable currentThread) {
							MessageListResponse messageListResponse = (MessageListResponse) response;
							List<Subject> subjects = messageListResponse.subjects;
							// Copies each returned subject's messages and lastid onto the local
							// subject with the same cid, then saves the returned subjects to
							// MessageDB; no error listener is passed.
							for (Subject subject : subjects) {
								Subject locSubject = autoApplication
										.getSubjectByID(subject.cid);
								locSubject.messageList = subject.messageList;
								locSubject.lastid = subject.lastid;
							}
							for (Subject subject : subjects) {
								MessageDB.instance(mContext).saveMessage(
										subject);
							}

						}

					}, null, null);
		}
	}

	/**
	 * Message 1 closes the wait dialog; the info views are built before the switch to child 1 so
	 * that it shows filled content.
	 */
	private void goToHome() {
		handler.sendEmptyMessage(1);
		autoApplication.isLogined = true;
		mHomepageView.createMyInfo();
		mHomepageView.createDrivingLicenseInfo();
		mHomepageView.setDisplayedChild(1);
	}

	/**
	 * 重置用户名和密码
	 * 
	 * @param view
	 */
	public void onReset(View view) {
		switch (view.getId()) {
		case R.id.login_reset_userid:
			mUseridEditText.setText("");
			break;
		case R.id.login_reset_password:
			mPasswordEditText.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Any touch on this layout hides the suggestion list. Returning false means the rest of the
	 * gesture is not delivered to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		Print.println("onTouchEvent");
		mMyListView.hideListView();
		return false;
	}

	private AutoApplication autoApplication;

	/**
	 * True only when the whole string is one or more digits, because matches tests the entire
	 * input; for example, "13800" passes and "138a" fails.
	 */
	private boolean matche(String string) {
		return string.matches("^[0-9]+");
	}

	/**
	 * Both handlers are created without a Looper argument, so they use the looper of the thread
	 * that constructs the view. Returning false from the callback lets Handler.handleMessage run
	 * as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mMyListView.setVisibility(View.GONE);
				autoApplication.sSettingsUtil = new SettingsUtil(mContext,
						mUseridEditText.getText().toString());
				// RememberPwd is set to true for an account by a successful login, so the password
				// stored under the account key is restored only for accounts that have logged in
				// before.
				if (autoApplication.sSettingsUtil.getBoolean("RememberPwd")) {
					mPasswordEditText
							.setText(ConfigManager.getInstance(mContext)
									.loadString(
											mUseridEditText.getText()
													.toString()));
				} else {
					mPasswordEditText.setText("");
				}
				break;
			case 1:
				autoApplication.sSettingsUtil = new SettingsUtil(mContext,
						mUseridEditText.getText().toString());
				break;
			case 2:
				// Asks whether cars added earlier should be synced into this account's garage;
				// confirm logs in with 0 and cancel with 1.
				new CustomDialogActivity(mContext, "车库同步",
						"是否将您之前添加的车辆同步到您当前账号的车库内？",
						CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON,
						new OnClickListenerable() {

							@Override
							public void onClick(View view) {
								sendLogin(0);
							}
						}, new OnClickListenerable() {

							@Override
							public void onClick(View view) {
								sendLogin(1);
							}
						}).show();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Message codes: 0 shows msg.obj as an alert and closes the wait dialog, 1 and 4 close it, 2
	 * goes home, 3 opens it, 5 fetches the profile, 6 clears the form.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Message 4 is queued rather than run at once, so the alert appears first and the
				// dialog closes on a later pass of the looper.
				handler.sendEmptyMessage(4);
				mStateAlert.showAlert((String) msg.obj);
				break;
			case 1:
				handler.sendEmptyMessage(4);
				break;
			case 2:
				goToHome();

				break;
			case 3:

				// The null check keeps at most one wait dialog; case 4 clears the field so that
				// the next login creates a new one.
				if (mCustomWaitDialog == null) {
					mCustomWaitDialog = new CustomWaitDialog(mContext,
							R.style.CustomDialog);
					mCustomWaitDialog.show();
				}

				break;
			case 4:

				if (mCustomWaitDialog != null) {
					mCustomWaitDialog.cancel();
					mCustomWaitDialog = null;
				}

				break;
			case 5:

				// Uses sUser.id, which sendLogin set from the login response. On success the
				// profile fields are copied onto that same sUser object and message 2 finishes the
				// login.
				ClientSession.getInstance().asynGetResponse(
						new GetUserinfoRequest(autoApplication.sUser.id),
						new IResponseListener() {

							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request,
									ControlRunnable currentThread) {

								GetUserinfoResponse getUserinfoResponse = (GetUserinfoResponse) response;
								User userinfo = getUserinfoResponse.user;
								autoApplication.sUser.trueName = userinfo.trueName;
								autoApplication.sUser.sex = userinfo.sex;
								autoApplication.sUser.birth = userinfo.birth;
								autoApplication.sUser.cityCode = userinfo.cityCode;
								autoApplication.sUser.cityName = userinfo.cityName;
								autoApplication.sUser.licenceApplytime = userinfo.licenceApplytime;
								autoApplication.sUser.licneceNum = userinfo.licneceNum;
								autoApplication.sUser.telphoneNo = userinfo.telphoneNo;
								autoApplication.sUser.headImg = userinfo.headImg;
								handler.sendEmptyMessage(2);
							}

						}, new IErrorListener() {

							@Override
							public void onError(ErrorResponse errorResponse,
									BaseHttpRequest request,
									ControlRunnable currentThread) {
								// A failed profile fetch shows the network message and closes the
								// wait dialog, and the homepage is not opened.
								Message msg = handler.obtainMessage(0,
										mContext.getString(R.string.err_net));
								handler.sendMessage(msg);
							}

						}, null);

				break;
			case 6:
				mUseridEditText.setText("");
				// Clearing the account field fires the watcher, which posts message 1. Removing it
				// here stops SettingsUtil from being rebuilt for an empty account.
				mHandler.removeMessages(1);
				mPasswordEditText.setText("");
				break;
			default:
				break;
			}

			return false;
		}
	});

}
