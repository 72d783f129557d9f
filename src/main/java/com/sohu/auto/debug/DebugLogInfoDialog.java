/*
 * Shows the captured debug log in a dialog. Every constructor calls init, which inflates the
 * layout and fills its text view with DebugUtil's reading of the file at DebugUtil.LOG_TXT. The
 * file is read once per instance, so log lines written later appear only in a new dialog.
 */
package com.sohu.auto.debug;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;

import java.io.File;

public class DebugLogInfoDialog extends Dialog {
	private Context mContext;
	private TextView mTextView;
	
	public DebugLogInfoDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected DebugLogInfoDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public DebugLogInfoDialog(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		mContext = context;
		setContentView(R.layout.dialog_debug_log_info);
		mTextView = (TextView) findViewById(R.id.textView);
		mTextView.setText(DebugUtil.factory().getDebugLogInfo(new File(DebugUtil.LOG_TXT)));
	}
}
