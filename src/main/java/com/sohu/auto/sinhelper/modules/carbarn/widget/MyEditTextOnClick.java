/*
 * An EditText that, once setOnTouchEvent has supplied a listener, stops normal editing and turns
 * each tap into a call to that listener; without a listener it behaves as a plain EditText.
 */
package com.sohu.auto.sinhelper.modules.carbarn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

/** 点一下就回调监听（打开选择界面）而不进入编辑的输入框 */
public class MyEditTextOnClick extends EditText {
	private OnClickListenerable mOnClickListenerable;

	public MyEditTextOnClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchEvent(OnClickListenerable onClickListenerable) {
		mOnClickListenerable = onClickListenerable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnClickListenerable == null) {
			return super.onTouchEvent(event);
		}
		// Every touch is consumed by returning true, so the field never gains focus or shows a
		// cursor, and the listener fires only once, when the finger lifts.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// performClick is also routed to the listener, so clicks that arrive without a touch event
		// reach it as well.
		if (mOnClickListenerable == null) {
			return super.performClick();
		}
		mOnClickListenerable.onClick(this);
		return true;
	}
}
