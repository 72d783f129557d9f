/*
 * Screen for registering an account by mail. Each of the three input fields is checked locally
 * when it loses focus. A user id that passes is also checked online to see whether the account
 * already exists. The register button runs every local check again before it sends the
 * registration request. Errors appear in one text label through what-1 messages posted to
 * errorHandler, toasts go through the handler field, and network callbacks reach the views only by
 * these handlers. A successful registration returns the user id and password to the caller as the
 * activity result and closes the screen, while the mobile button opens a separate registration
 * screen only when a SIM is ready.
 */
package com.sohu.auto.sinhelper.modules.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.view.ZEditText;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.protocol.login.json.MailRegisterRequest;
import com.sohu.auto.sinhelper.protocol.login.json.ValidateUserRequest;
import com.sohu.auto.sinhelper.protocol.login.json.ValidateUserResponse;
import com.sohu.auto.sinhelper.utils.ValidateOperator;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivtiy extends BaseActivity {

	private ZEditText mUseridText;
	private ZEditText mPasswordText;
	private ZEditText mRepasswordText;
	/**
	 * One label is shared by every check, so a later message overwrites an earlier one and an
	 * empty string clears it.
	 */
	private TextView errorTextView;

	private Button mRegisterBtn;
	private Button mReloginBtn;
	private Button mMobileRegisterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because Android requires window features to be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		mUseridText = (ZEditText) findViewById(R.id.register_userid);
		HomeActivity.setTextViewBold(mUseridText);
		mPasswordText = (ZEditText) findViewById(R.id.register_password);
		HomeActivity.setTextViewBold(mPasswordText);
		mRepasswordText = (ZEditText) findViewById(R.id.register_repassword);
		HomeActivity.setTextViewBold(mRepasswordText);
		errorTextView = (TextView) findViewById(R.id.error_register);

		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegister();
			}
		});

		mReloginBtn = (Button) findViewById(R.id.login_btn);
		mReloginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns to the calling screen without setting any result.
				finish();
			}
		});

		mMobileRegisterBtn = (Button) findViewById(R.id.mobile_btn);
		mMobileRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onMobileRegister();
			}
		});

		// When the user id field loses focus, a failed local check shows its message. A passing
		// one clears the label and only then asks the server whether the id is taken, so the
		// online check never runs on an id that fails locally.
		mUseridText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					StringBuffer errorMsg = new StringBuffer();
					boolean valid = ValidateOperator.validateUserID(mUseridText.getText().toString(), errorMsg);
					if (!valid) {
						errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
					} else {
						errorHandler.sendMessage(errorHandler.obtainMessage(1, ""));
						validateUserIDOnline(mUseridText.getText().toString());
					}
				}
			}
		});

		// The password check first re-checks the user id, so leaving the password field while the
		// id is bad shows the id error instead of a password error.
		mPasswordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					StringBuffer errorMsg = new StringBuffer();
					boolean valid = ValidateOperator.validateUserID(mUseridText.getText().toString(), errorMsg);
					if (!valid) {
						errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
					} else {
						valid = ValidateOperator.validatePassword(mPasswordText.getText().toString(), errorMsg);
						if (!valid) {
							errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
						} else {
							errorHandler.sendMessage(errorHandler.obtainMessage(1, ""));
						}
					}
				}
			}
		});

		// Runs the same chain as the register button (id, then password, then equality of both
		// passwords) and stops at the first failure, so the label ends with either that failure or
		// an empty string.
		mRepasswordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					StringBuffer errorMsg = new StringBuffer();
					boolean valid = ValidateOperator.validateUserID(mUseridText.getText().toString(), errorMsg);
					if (!valid) {
						errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
					} else {
						valid = ValidateOperator.validatePassword(mPasswordText.getText().toString(), errorMsg);
						if (!valid) {
							errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
						} else {
							valid = ValidateOperator.comparePasswords(mPasswordText.getText().toString(),
									mRepasswordText.getText().toString(), errorMsg);
							if (!valid) {
								errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
							} else {
								errorHandler.sendMessage(errorHandler.obtainMessage(1, ""));
							}
						}
					}
				}
			}
		});

	}

	/**
	 * 在线检查用户名是否存在
	 * 
	 * @param userID
	 */
	public void validateUserIDOnline(String userID) {
		validateParam(userID);
	}

	/**
	 * Sends the check asynchronously and casts the response to ValidateUserResponse. Only
	 * accountExist equal to 1 posts the taken-account message; any other value leaves the label as
	 * the focus listener left it.
	 */
	private void validateParam(String mail) {
		ClientSession.getInstance().asynGetResponse(new ValidateUserRequest(mail), new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
				ValidateUserResponse vUserResponse = (ValidateUserResponse) response;
				int accountExist = vUserResponse.accountExist;
				if (accountExist == 1) {
					Message msg = errorHandler.obtainMessage(1, "该用户账号已经被注册");
					errorHandler.sendMessage(msg);
				}
			}
		}, null, null);
	}

	private void onMobileRegister() {
		// Opens MobileRegisterActivity only when isCanUseSim reports a ready SIM; otherwise it
		// shows a short toast with the nosim string.
		if (!isCanUseSim()) {
			CustomToast.makeText(mContext, mContext.getResources().getString(R.string.nosim), CustomToast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent(this, MobileRegisterActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 检测SIM卡是否存在
	 * 
	 * @return
	 */
	public boolean isCanUseSim() {
		// Starts as false, so a failure to read the SIM state, caught below, counts as no usable
		// SIM. Any state other than SIM_STATE_READY also gives false.
		boolean isCanUse = false;
		try {
			TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			isCanUse = TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCanUse;
	}

	private void onRegister() {
		// One buffer is shared by the three checks, and each check runs only after the previous
		// one passed, so the buffer holds the message of the single check that failed.
		StringBuffer errorMsg = new StringBuffer();
		boolean valid = ValidateOperator.validateUserID(mUseridText.getText().toString(), errorMsg);
		if (!valid) {
			errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
		} else {
			valid = ValidateOperator.validatePassword(mPasswordText.getText().toString(), errorMsg);
			if (!valid) {
				errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
			} else {
				valid = ValidateOperator.comparePasswords(mPasswordText.getText().toString(), mRepasswordText.getText().toString(), errorMsg);
				if (!valid) {
					errorHandler.sendMessage(errorHandler.obtainMessage(1, errorMsg.toString()));
				} else {
					// Clears the label before the request so that an old error is not left
					// showing.
					Message msg = errorHandler.obtainMessage(1, "");
					errorHandler.sendMessage(msg);
					// register.
					MailRegisterRequest tmpRequest = new MailRegisterRequest(mUseridText.getText().toString(), mPasswordText.getText().toString());
					ClientSession.getInstance().asynGetResponse(tmpRequest, new IResponseListener() {
						@Override
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
							// The listener calls registerResult with 0, which takes the success
							// branch.
							registerResult(0);
						}
					});
				}
			}
		}

	}

	/**
	 * Maps a result code to a toast through handler. Code 0 also puts userid and password into the
	 * result intent, sets RESULT_OK and finishes. Codes 1 to 6 only show their message, and any
	 * other code does nothing.
	 */
	private void registerResult(int result) {
		switch (result) {
			case 0: {
				Message msg = handler.obtainMessage(0, "注册成功");
				handler.sendMessage(msg);
				Intent data = new Intent();
				data.putExtra("userid", mUseridText.getText().toString());
				data.putExtra("password", mPasswordText.getText().toString());
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
			case 1: {
				Message msg = handler.obtainMessage(0, "参数错误");
				handler.sendMessage(msg);
				break;
			}
			case 2: {
				Message msg = handler.obtainMessage(0, "验证码错误");
				handler.sendMessage(msg);
				break;
			}
			case 3: {
				Message msg = handler.obtainMessage(0, "非法用户名");
				handler.sendMessage(msg);
				break;
			}
			case 4: {
				Message msg = handler.obtainMessage(0, "用户名已经存在");
				handler.sendMessage(msg);
				break;
			}
			case 5: {
				Message msg = handler.obtainMessage(0, "进入黑名单");
				handler.sendMessage(msg);
				break;
			}
			case 6: {
				Message msg = handler.obtainMessage(0, "创建用户失败");
				handler.sendMessage(msg);
				break;
			}
		}
	}

	/**
	 * Both handlers are created on the thread that builds the activity, so messages sent from
	 * network callbacks are handled there. This one toasts what-0 messages only and returns false.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					String message = (String) msg.obj;
					CustomToast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					break;
				}
			}
			return false;
		}
	});

	/**
	 * A what-0 message shows a long toast, and a what-1 message writes its text into the error
	 * label, skipped if the label was not found.
	 */
	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					String message = (String) msg.obj;
					CustomToast.makeText(RegisterActivtiy.this, message, Toast.LENGTH_LONG).show();
					break;
				}
				case 1: {
					if (errorTextView != null) {
						errorTextView.setText((String) msg.obj);
					}
					break;
				}
			}
		}
	};

	/**
	 * Clears the field matching the clicked view's id; any other id falls to the default and
	 * changes nothing.
	 */
	public void onReset(View view) {
		switch (view.getId()) {
			case R.id.register_reset_userid: {
				mUseridText.setText("");
				break;
			}
			case R.id.register_reset_password: {
				mPasswordText.setText("");
				break;
			}
			case R.id.register_reset_repassword: {
				mRepasswordText.setText("");
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the Umeng analytics agent, paired in matching lifecycle
		// methods so that each session start has an end.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
