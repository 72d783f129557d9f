/*
 * Shows a one-button tips dialog and at most one tracked wait dialog per instance, replacing any
 * earlier one.
 */
package com.sohu.auto.sinhelper.components;

import android.content.Context;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;

/** 状态提示：单按钮提示框和带文字的等待框 */
public class StateAlert {
	private Context mContext;
	private WaitDialog mWaitDialog;

	public StateAlert(Context context) {
		mContext = context;
	}

	public void showAlert(String message) {
		new CustomDialogActivity(mContext, mContext.getString(R.string.tips), message,
				CustomDialogActivity.CustomDialogModel.OK_BUTTON, null, null).show();
	}

	public void showWaitDialog(String message) {
		// Any earlier wait dialog is closed first so the field never loses track of a visible one.
		hidenWaitDialog();
		mWaitDialog = new WaitDialog(mContext);
		mWaitDialog.show(message);
	}

	public void hidenWaitDialog() {
		// Safe to call repeatedly; the field is cleared after dismissing.
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}
}
