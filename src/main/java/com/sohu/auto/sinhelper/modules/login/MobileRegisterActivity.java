/*
 * Registers a phone account by SMS. The two password fields accept at most 16 characters and drop
 * inserted multi-byte characters and single whitespace keystrokes. On confirm, the password is
 * checked by ValidateOperator and against the repeat field. On success an SMS with the password is
 * sent and a dialog closes the screen on OK; on failure a dialog shows the collected error text.
 * Umeng analytics sessions follow onResume/onPause.
 */
package com.sohu.auto.sinhelper.modules.login;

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

import com.sohu.auto.framework.utils.PhoneUtil;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.base.widget.EditTextMaxLengthWatcher;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.utils.ValidateOperator;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 移动注册
 *
 */
public class MobileRegisterActivity extends BaseActivity
{
	private EditText mNewPassWordEditText;		// 新密码
	private EditText mRepeatNewEditText;		// 确认密码
	/**
	 * Holds the text for the next dialog: either the validation error or the registering notice.
	 */
	private String mDialogMessageString;		// 初始化错误信息

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mobile_register);

		((TextView) findViewById(R.id.title)).setText(getResString(R.string.mobileregister));

		createViewId();
	}



	private void createViewId()
	{
		mNewPassWordEditText = (EditText) findViewById(R.id.editText_new_password);
		mNewPassWordEditText.addTextChangedListener(new EditTextMaxLengthWatcher(16,mNewPassWordEditText));
		mRepeatNewEditText = (EditText) findViewById(R.id.editText_repeat_new_password);
		mRepeatNewEditText.addTextChangedListener(new EditTextMaxLengthWatcher(16,mRepeatNewEditText));

		setEditTextFilters(mNewPassWordEditText);
		setEditTextFilters(mRepeatNewEditText);

	}

	private void setEditTextFilters(EditText editText){
		editText.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// An insertion is replaced by "" when isCN finds a multi-byte character or when
				// the whole inserted chunk is exactly one space, tab or newline; a pasted "a b"
				// still gets through.
				return (MobileRegisterActivity.this.isCN(source.toString()) || source.toString().equals(" ")
						|| source.toString().equals("\t") || source.toString().equals("\n")) ? "" : source;
			}
		} });
	}

	public void onClickOkPassWord(View v)
	{
		changePassWord(mNewPassWordEditText.getText().toString(),
				mRepeatNewEditText.getText().toString());
	}

	/**
	 * One errorMsg buffer is shared: whichever check fails first writes into it. The equals test
	 * repeats the comparison before anything is sent.
	 */
	private void changePassWord(final String newPassWordString, final String repeatNewString)
	{
		StringBuffer errorMsg = new StringBuffer();
		if (!ValidateOperator.validatePassword(newPassWordString, errorMsg))
		{
			mDialogMessageString = errorMsg.toString();
		}
		else if (!ValidateOperator.comparePasswords(newPassWordString, repeatNewString, errorMsg))
		{
			mDialogMessageString = errorMsg.toString();
		}
		else if (newPassWordString.equals(repeatNewString))
		{
			{
				mDialogMessageString = "注册中……\n请您注意查收注册短信！";
				// The SMS text is the fixed "ab" prefix followed by the new password.
				PhoneUtil.SendSmsWithoutShow(this, "106900000000",
						"ab" + newPassWordString);
				new CustomDialogActivity(this, getString(R.string.tips),
						mDialogMessageString,
						CustomDialogActivity.CustomDialogModel.OK_BUTTON,
						new OnClickListenerable() {

							@Override
							public void onClick(View v) {
								finish();
							}
						}, null).show();
				// Returning here skips the generic dialog below, which serves only the failure
				// paths.
				return;
			}
		}
		new CustomDialogActivity(MobileRegisterActivity.this, getString(R.string.tips), mDialogMessageString, CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable() {

			@Override
			public void onClick(View v) {

			}
		}, null).show();
	}

	public void onClickCancelPassWord(View v)
	{
		finish();
	}
	
	/**
	 * Compares the UTF-8 byte count with the char count; any character above one byte makes them
	 * differ. For example, "é" is 2 bytes but 1 char, giving true, while "ab" is 2 and 2, giving
	 * false.
	 */
	private boolean isCN(String str){
		
		boolean isCN = false;
		try {
			byte[] bytes = str.getBytes("UTF-8");
			int cnLength = bytes.length;
			int strLength = str.length();
			if(cnLength!=strLength){
				isCN = true;
			}
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return isCN;

		
	}
	
	/**
	 * Message 0 shows mDialogMessageString as a toast.
	 */
	Handler myHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what)
			{
				case 0:
					
					showToast(mDialogMessageString);
					break;
			}
			return false;
		}
	});

	
	 /**
     * 显示toast
     * @param content
     */
    private void showToast(String content){
    	CustomToast.makeText(this, content,Toast.LENGTH_SHORT).show();
    }

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
