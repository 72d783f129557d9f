/*
 * Runs the login screen. It checks that the account is digits only and that the password is not
 * empty, puts both into ClientSession and sends LoginRequest asynchronously. The success callback
 * goes through loginResult(0), which stores the credentials, sets the region fields in
 * autoApplication and starts the inbox and car-list requests. The car-list callback then calls
 * goToHome, which marks the app logged in and closes this screen. Every error text passes through
 * `handler`, which closes the wait dialog before showing an alert. `mHandler` keeps
 * autoApplication.sSettingsUtil bound to whatever account is in the account field.
 */
package com.sohu.auto.sinhelper.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.Subject;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.view.MyEditText;
import com.sohu.auto.sinhelper.modules.base.view.MyListView;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarResponse;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListRequest;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListResponse;
import com.sohu.auto.sinhelper.protocol.login.json.LoginRequest;
import com.sohu.auto.sinhelper.protocol.login.json.LoginResponse;
import com.sohu.auto.sinhelper.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginActivtiy extends BaseActivity
{
	private Button mLoginButton;	// 登陆按钮
	private MyEditText mUseridEditText; // 账号
	private MyEditText mPasswordEditText; // 密码
	/**
	 * Set when a dropdown item is picked and again when login is submitted; it is saved into the
	 * dropdown list only after a successful login.
	 */
	private String mMailboxString;	// 记住的邮箱
	public MyListView mMyListView;	// 下拉列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("LoginActivtiy", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		mUseridEditText = (MyEditText) findViewById(R.id.login_edit_userid);
		TextPaint tPaint = mUseridEditText.getPaint();
		tPaint.setFakeBoldText(true);
		// Every edit of the account text posts message 1, so the per-account SettingsUtil is
		// rebuilt for the new text before any later read.
		mUseridEditText.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mHandler.sendEmptyMessage(1);
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			public void afterTextChanged(Editable s)
			{
			}
		});
		mPasswordEditText = (MyEditText) findViewById(R.id.login_edit_password);
		// An account passed in the intent fills the field first, but the saved "userid" check
		// below runs later and overwrites it when a saved account exists.
		if (getDataFromIntent("KEYUSERID") != null)
		{
			mUseridEditText.setText((String) getDataFromIntent("KEYUSERID"));
		}
		mLoginButton = (Button) findViewById(R.id.login_btn);
		
		mLoginButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onLogin();
			}
		});

		TextView getPwdButton = (TextView) findViewById(R.id.get_password_btn);

		getPwdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivtiy.this.mContext, ResetPasswordActivtiy.class);
				LoginActivtiy.this.startActivity(intent);
			}
		});

		TextView registerButton = (TextView) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onMobileRegister();
			}
		});
		if (!ConfigManager.getInstance(mContext).loadString("userid").equals(""))
		{
			mUseridEditText.setText(ConfigManager.getInstance(mContext).loadString("userid"));
		}
		// The password always starts empty; it is only refilled when an account is picked from the
		// dropdown.
		mPasswordEditText.setText("");
		
	   /**
         * 创建登录时候的AutoCompleteTextView 自动弹出框
         */
		createAutoCompleteListView();
	}
	
	/**
     * 创建登录时候的AutoCompleteTextView 自动弹出框
     */
	private void createAutoCompleteListView()
	{
		mMyListView = (MyListView) findViewById(R.id.autoCompleteListView);
		// Gives the edit text its dropdown list, which this activity later hides on touches or on
		// item picks.
		mUseridEditText.setListView(mMyListView);
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item view is cast to TextView, so the list adapter must give plain text
				// rows; message 0 then hides the list and refills the remembered password for that
				// account.
				String tempString = ((TextView) view).getText().toString();
				mUseridEditText.setText(tempString);
				mMailboxString = tempString;
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	private void onMobileRegister()
	{
		// 如果有sim卡
		TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Registration opens only on a CDMA phone or when the SIM is ready; for example, a GSM
		// phone whose SIM is absent gets the no-SIM toast instead.
		if (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && telMgr.getSimState() != TelephonyManager.SIM_STATE_READY)
		{
			CustomToast.makeText(mContext, mContext.getResources().getString(R.string.nosim), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent(this, MobileRegisterActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Checks run in order and only the first failure is reported: empty account, then non-digit
	 * account (e.g. "138a"), then empty password. Each failure posts message 0 to `handler` with
	 * its text.
	 */
	private void onLogin()
	{
		if (mUseridEditText.getText().toString().equals(""))
		{
			Message msg = handler.obtainMessage(0, "用户账号不能为空！");
			handler.sendMessage(msg);
		}
		else if (!matche(mUseridEditText.getText().toString()))
		{
			Message msg = handler.obtainMessage(0, "只能用手机号登陆,手机号只包括数字");
			handler.sendMessage(msg);
		}
		else if (mPasswordEditText.getText().toString().equals(""))
		{
			Message msg = handler.obtainMessage(0, "密码不能为空！");
			handler.sendMessage(msg);
		}
		else
		{
			mMailboxString = mUseridEditText.getText().toString();
			ClientSession.getInstance().setUserName(mUseridEditText.getText().toString());
			ClientSession.getInstance().setPassword(mPasswordEditText.getText().toString());
			// Rebuilt for the submitted account so loginResult reads and writes that account's
			// settings.
			autoApplication.sSettingsUtil = new SettingsUtil(mContext, mUseridEditText.getText().toString());

			mStateAlert.showWaitDialog("正在登录...");
			// The success callback calls loginResult(0) whether or not a user came back; sUser is
			// replaced only when the response carries one.
			ClientSession.getInstance().asynGetResponse(new LoginRequest(1), new IResponseListener() {

				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
				{
					LoginResponse loginResponse = (LoginResponse) response;
					if (loginResponse.user != null)
					{
						autoApplication.sUser = loginResponse.user;
					}
					loginResult(0);
				}
			}, new IErrorListener() {

				@Override
				public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable currentThread)
				{
					if (errorResponse != null)
					{
						// The server's description is shown when it is non-empty; otherwise the
						// generic network-error string is used. A null errorResponse posts
						// nothing.
						if (errorResponse.getErrorDesc() != null && !errorResponse.getErrorDesc().equals(""))
						{
							Message msg = handler.obtainMessage(0, errorResponse.getErrorDesc());
							handler.sendMessage(msg);
						}
						else
						{
							Message msg = handler.obtainMessage(0, getResString(R.string.err_net));
							handler.sendMessage(msg);
						}
					}
				}
			}, null);
		}
	}
	
	/**
	 * State 0 is success. States 1–4 and 6 each show a fixed error text, and any other value does
	 * nothing.
	 */
	private void loginResult(final int state)
	{
		switch (state)
		{
			case 0:
				// Saves the last account, its password and a second entry keyed by the account
				// itself; mHandler case 0 reads that keyed entry when the account is picked from
				// the dropdown.
				ConfigManager.getInstance(mContext).putString("userid", mUseridEditText.getText().toString());
				ConfigManager.getInstance(mContext).putString("password", mPasswordEditText.getText().toString());
				ConfigManager.getInstance(mContext).putString(mUseridEditText.getText().toString(), mPasswordEditText.getText().toString());
				// Turns on password refill for this account in mHandler case 0.
				autoApplication.sSettingsUtil.putBoolean("RememberPwd", true);
				// The region comes from this account's saved settings; when no code is saved it
				// falls back to the built-in code and name pair.
				if (!autoApplication.sSettingsUtil.getString("adminCode").equals(""))
				{
					autoApplication.sAdminCode = autoApplication.sSettingsUtil.getString("adminCode");
					autoApplication.sAdminName = autoApplication.sSettingsUtil.getString("adminName");
				}
				else
				{
					autoApplication.sAdminCode = "110000";
					autoApplication.sAdminName = "北京";
				}
				{
					// initInbox sends its own request and nothing waits for it; navigation depends
					// only on getCarList.
					initInbox();
				}
				
				getCarList();

				mMyListView.saveMailbox(mMailboxString);
				break;
			case 1:
				Message msg2 = handler.obtainMessage(0, "参数错误");
				handler.sendMessage(msg2);
				break;
			case 2:
				Message msg3 = handler.obtainMessage(0, "验证码错误");
				handler.sendMessage(msg3);
				break;
			case 3:
				Message msg4 = handler.obtainMessage(0, "用户名密码不匹配");
				handler.sendMessage(msg4);
				break;
			case 4:
				Message msg5 = handler.obtainMessage(0, "外域用户未激活");
				handler.sendMessage(msg5);
				break;
			case 6:
				Message msg6 = handler.obtainMessage(0, "校验失败");
				handler.sendMessage(msg6);
				break;
		}
	}
	
	
	
	/**
	 * 获取车辆列表
	 */
	private void getCarList()
	{
		// Both callbacks lead to goToHome, so leaving this screen depends on the car-list request
		// finishing.
		ClientSession.getInstance().asynGetResponse(new ListCarRequest(), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
			{
				ListCarResponse carListResponse = (ListCarResponse) response;
				autoApplication.sCarArrayList = carListResponse.carList;
				goToHome();
			}
		}, new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable currentThread)
			{
				if (errorResponse != null)
				{
					// Error type 100005 swaps in an empty list. Other error types leave
					// sCarArrayList as it was but still navigate. A null errorResponse does not
					// navigate.
					int errorType = errorResponse.getErrorType();
					// 车辆列表为空时使用空列表
					if (errorType == 100005)
					{
						autoApplication.sCarArrayList = new ArrayList<>();
					}
					goToHome();
				}
			}
		}, null);
	}
	
	/**
	 * Fetches messages only for subjects whose lastid is still 0 and builds three parallel comma
	 * lists. For example, cids 3 and 7 give "3,7", "0,0" and "5,5".
	 */
	private void initInbox()
	{
		List<Subject> subjects = autoApplication.sSubjects;
		String cid_str = "";
		String lastid_str = "";
		String ps_str = "";
		boolean flag = false;
		for (Subject subject : subjects)
		{
			if (subject.lastid == 0) 
			{
				flag = true;
				cid_str = cid_str + subject.cid + ",";
				lastid_str = lastid_str + "0,";
				ps_str = ps_str + 5 + ",";
			}
		}
		// The flag guarantees each string ends in a comma, so trimming the last character is safe;
		// with no matching subject no request is sent.
		if (flag)
		{
			cid_str = cid_str.substring(0, cid_str.length() - 1);
			lastid_str = lastid_str.substring(0, lastid_str.length() - 1);
			ps_str = ps_str.substring(0, ps_str.length() - 1);
			ClientSession.getInstance().asynGetResponse(new MessageListRequest(cid_str, lastid_str, ps_str), new IResponseListener() {
				
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
				{
					MessageListResponse messageListResponse = (MessageListResponse) response;
					List<Subject> subjects = messageListResponse.subjects;
					for (Subject subject : subjects)
					{
						// Each returned subject is merged by cid into the app-wide subject, taking
						// its messages and new lastid, and is then written to MessageDB in a
						// second pass.
						Subject locSubject = autoApplication.getSubjectByID(subject.cid);
						locSubject.messageList = subject.messageList;
						locSubject.lastid = subject.lastid;
					}
					
					for (Subject subject : subjects)
					{
						MessageDB.instance(mContext).saveMessage(subject);
					}
				}
			}, null, null);
		}
	}

	/**
	 * 跳转至首页
	 */
	private void goToHome()
	{
		// The login flag is set before the home screen starts; finish() takes this screen off the
		// back stack.
		autoApplication.isLogined = true; // 设置为已经登录状态
		Intent intent = new Intent();
		intent.setClass(LoginActivtiy.this, HomeActivity.class);
		startActivity(intent);
		LoginActivtiy.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 0:
				// Only request code 0 with RESULT_OK refills both fields from the returned
				// "userid" and "password" extras.
				if (resultCode == Activity.RESULT_OK)
				{
					mUseridEditText.setText(data.getStringExtra("userid"));
					mPasswordEditText.setText(data.getStringExtra("password"));
				}
				break;
		}
	}

	/**
	 * Clears the field that matches the id of the clicked reset view.
	 */
	public void onReset(View view)
	{
		switch (view.getId())
		{
			case R.id.login_reset_userid:
				mUseridEditText.setText("");
				break;
			case R.id.login_reset_password:
				mPasswordEditText.setText("");
				break;
		}
	}

	/**
	 * Both message types rebuild sSettingsUtil from the current account text; case 0 also hides
	 * the dropdown and sets the password field.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					mMyListView.setVisibility(View.GONE);
					autoApplication.sSettingsUtil = new SettingsUtil(mContext, mUseridEditText.getText().toString());
					// When RememberPwd is set for this account, the password saved under the
					// account key is loaded; otherwise the field is cleared.
					if (autoApplication.sSettingsUtil.getBoolean("RememberPwd")) // 记住密码状态
					{
						mPasswordEditText.setText(ConfigManager.getInstance(mContext).loadString(mUseridEditText.getText().toString()));
					}
					else
					{
						mPasswordEditText.setText("");
					}
					break;
				}
				case 1:
				{
					autoApplication.sSettingsUtil = new SettingsUtil(mContext, mUseridEditText.getText().toString());
					break;
				}
			}
			return false;
		}
	});
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no child view consumes hide the dropdown; returning false leaves the event
		// unconsumed.
		super.onTouchEvent(event);
		Print.println("onTouchEvent");
		mMyListView.hideListView();
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 判断用户点击的是否为back按键
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back ends the whole process rather than just popping this activity.
			quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出本程序
	 */
	private void quit()
	{
		// 杀死当前进程
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
	}
	
	/**
	 * Only message 0 is handled. The wait dialog is hidden before every alert, including
	 * validation alerts sent when no dialog is open.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					mStateAlert.hidenWaitDialog();
					mStateAlert.showAlert((String) msg.obj); // 显示错误信息
					break;
				}
			}
			
			return false;
		}
	});
	
	private boolean matche(String string)
	{
		// String.matches needs the entire string to match, so one non-digit anywhere fails;
		// "13800" passes, "138a" does not.
		return string.matches("^[0-9]+");
	}
}
