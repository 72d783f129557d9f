/*
 * TextWatcher that trims text past a maximum length after each change and moves the cursor to the
 * end.
 */
package com.sohu.auto.sinhelper.modules.base.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** 限制输入框的最大字符数：超出的部分截掉，光标留在末尾 */
public class EditTextMaxLengthWatcher implements TextWatcher {
	private int mMaxLen;
	private EditText mEditText;

	public EditTextMaxLengthWatcher(int maxLen, EditText editText) {
		mMaxLen = maxLen;
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// With max 10 and 12 characters pasted, characters 10 and 11 are deleted; the delete calls
		// this again, but the length is then 10, so it stops.
		if (s.length() > mMaxLen) {
			s.delete(mMaxLen, s.length());
			// Without this the cursor could point past the shortened text.
			mEditText.setSelection(s.length());
		}
	}
}
