/*
 * Wraps a CustomWaitDialog, setting its waitTextView text before showing and dismissing only while
 * it is visible.
 */
package com.sohu.auto.sinhelper.components;

import android.content.Context;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.dialog.CustomWaitDialog;

/** 带提示文字的等待框 */
public class WaitDialog {
	private CustomWaitDialog mDialog;

	public WaitDialog(Context context) {
		mDialog = new CustomWaitDialog(context, R.style.CustomDialog);
	}

	public void show(String message) {
		((TextView) mDialog.findViewById(R.id.waitTextView)).setText(message);
		// The text view can be found before show because CustomWaitDialog sets its content view in
		// its constructor.
		mDialog.show();
	}

	public void dismiss() {
		// The check avoids dismissing a dialog that is not showing.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
