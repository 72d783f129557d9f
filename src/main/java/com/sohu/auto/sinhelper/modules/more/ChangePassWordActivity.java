/*
 * Screen for changing the account password. Input is restricted as it is typed, the OK button
 * checks the three fields in a fixed order, and only a fully valid entry sends UpdatePwdRequest.
 * mDialogMessageString carries the outcome text between steps: a failed check shows it in a
 * dialog, and on success it is set before the request and shown as a toast by myHandler after the
 * response arrives. The response stores the new password in ClientSession and ConfigManager, then
 * closes the screen.
 */
package com.sohu.auto.sinhelper.modules.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity.CustomDialogModel;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.widget.EditTextMaxLengthWatcher;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.login.json.UpdatePwdRequest;
import com.sohu.auto.sinhelper.utils.MyStringUtils;

public class ChangePassWordActivity extends BaseActivity {
	private EditText mOldPassWordEditText;

	private EditText mNewPassWordEditText;

	private EditText mRepeatNewEditText;

	/**
	 * Written by changePassWord on every call and read by myHandler, so the success toast shows
	 * whatever text was last stored here.
	 */
	private String mDialogMessageString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);

		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResString(R.string.passwordtitle));
		createViewId();
	}

	/**
	 * 获取变量
	 */
	private void createViewId() {
		mOldPassWordEditText = (EditText) findViewById(R.id.editText_old_password);
		// Each field gets a watcher built with 16, which matches the upper length bound checked in
		// changePassWord.
		mOldPassWordEditText.addTextChangedListener(new EditTextMaxLengthWatcher(16, mOldPassWordEditText));
		mNewPassWordEditText = (EditText) findViewById(R.id.editText_new_password);
		mNewPassWordEditText.addTextChangedListener(new EditTextMaxLengthWatcher(16, mNewPassWordEditText));
		mRepeatNewEditText = (EditText) findViewById(R.id.editText_repeat_new_password);
		mRepeatNewEditText.addTextChangedListener(new EditTextMaxLengthWatcher(16, mRepeatNewEditText));

		setEditTextFilters(mOldPassWordEditText);
		setEditTextFilters(mNewPassWordEditText);
		setEditTextFilters(mRepeatNewEditText);
	}

	/**
	 * 不允许输入汉字和 tab 换行等
	 * 
	 * @param editText
	 */
	private void setEditTextFilters(EditText editText) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			// 输入验证防止输入中文或 tab 和换行
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The test applies to the whole inserted text. Typing a single space, tab or
				// newline is dropped by returning an empty string, but a paste such as "a b"
				// matches none of the equals checks and is kept unless isCN reports Chinese.
				if (MyStringUtils.createMyStringUtil().isCN(source.toString()) || source.toString().equals(" ") || source.toString().equals("\t") || source.toString().equals("\n")) {
					// 内容含有汉字或 tab 回车，返回空
					return "";
				}
				return source;
			}
		} });
	}

	/**
	 * 点击“确定”回调
	 * 
	 * @param view
	 */
	public void onClickOkPassWord(View view) {
		changePassWord(mOldPassWordEditText.getText().toString(), mNewPassWordEditText.getText().toString(), mRepeatNewEditText.getText().toString());
	}

	/**
	 * 处理修改密码请求
	 * 
	 * @param mOldPassWordString
	 * @param mNewPassWordString
	 * @param mRepeatNewString
	 */
	private void changePassWord(String mOldPassWordString, String mNewPassWordString, String mRepeatNewString) {
		// Checks run in this order and stop at the first hit: empty old, empty new, empty repeat,
		// new length outside 6 to 16, then mismatch. For example, old "abc" with new "12345" fails
		// the below-6 check, and no request is sent.
		if (mOldPassWordString.length() == 0) {
			mDialogMessageString = getString(R.string.old_password_null);
		} else if (mNewPassWordString.length() == 0) {
			mDialogMessageString = getString(R.string.new_password_null);
		} else if (mRepeatNewString.length() == 0) {
			mDialogMessageString = getString(R.string.repeat_password_null);
		} else if (mNewPassWordString.length() < 6) {
			mDialogMessageString = getString(R.string.password_under_6);
		} else if (mNewPassWordString.length() > 16) {
			mDialogMessageString = getString(R.string.password_more_than_32);
		} else if (!mNewPassWordString.equals(mRepeatNewString)) {
			mDialogMessageString = getString(R.string.new_repeat_unequal);
			// Only the repeat field is cleared on a mismatch, so the user retypes just the
			// confirmation.
			mRepeatNewEditText.setText("");
		} else if (mNewPassWordString.equals(mRepeatNewString)) {
			mDialogMessageString = getString(R.string.change_password_succeed);
			// 密码修改
			ClientSession.getInstance().asynGetResponse(new UpdatePwdRequest(mNewPassWordString, mRepeatNewString, mOldPassWordString), new IResponseListener() {
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
					// 成功
					ClientSession.getInstance().setPassword(mNewPassWordEditText.getText().toString());
					ConfigManager.getInstance(mContext).putString("password", mNewPassWordEditText.getText().toString());
					sendMessage(0);
					finish();
				}
			});
			// Returning here skips the dialog below, which only the failed checks reach.
			return;
		}
		// The OK button's listener is empty, so the dialog only displays the message.
		CustomDialogActivity dialog = new CustomDialogActivity(this, getString(R.string.tips), mDialogMessageString, CustomDialogModel.OK_BUTTON, new OnClickListenerable() {
			@Override
			public void onClick(View view) {

			}
		}, null);
		dialog.show();

	}

	public void onClickCancelPassWord(View view) {
		finish();
	}

	Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					showToast(mDialogMessageString);
					break;
				}
			}
			return false;
		}
	});

	/**
	 * Only flag 0 posts a message; any other flag is ignored.
	 */
	private void sendMessage(int flag) {
		switch (flag) {
			case 0: {
				myHandler.sendEmptyMessage(0);
				break;
			}
		}
	}

	/**
	 * 封装toast提示框
	 * 
	 * @param toastString
	 */
	private void showToast(String toastString) {
		CustomToast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
	}
}
