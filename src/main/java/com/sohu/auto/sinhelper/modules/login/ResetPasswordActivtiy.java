/*
 * Explains that a password must be reset by registering again by SMS, offers to jump to
 * MobileRegisterActivity when the phone can send SMS, and otherwise shows a no-SIM toast.
 */
package com.sohu.auto.sinhelper.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;

/** 找回密码：没有找回密码的接口，说明用手机注册短信重新设置密码，并可转到手机注册 */
public class ResetPasswordActivtiy extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the framework throws if a feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password);
	}

	/** 与登录界面的“注册”相同：有 SIM 卡才能发注册短信 */
	public void onClickMobileRegister(View v) {
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// CDMA phones skip the SIM check, while any other phone type needs SIM_STATE_READY before
		// registration is offered.
		if (telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA
				&& telMgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
			CustomToast.makeText(mContext, getResString(R.string.nosim), Toast.LENGTH_SHORT).show();
		} else {
			startActivity(new Intent(this, MobileRegisterActivity.class));
			// This screen is finished after the register screen starts, so going back from
			// registration skips it.
			finish();
		}
	}

	public void onClickCancel(View v) {
		finish();
	}
}
