/*
 * Dialog with no title, the dialog_custom_wait layout and outside touches ignored.
 */
package com.sohu.auto.sinhelper.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.sohu.auto.sinhelper.R;

/** 等待框：转圈加提示文字（dialog_custom_wait） */
public class CustomWaitDialog extends Dialog {

	public CustomWaitDialog(Context context, int theme) {
		super(context, theme);
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_wait);
		// Outside taps do not close it; the back key is left unchanged.
		setCanceledOnTouchOutside(false);
	}
}
