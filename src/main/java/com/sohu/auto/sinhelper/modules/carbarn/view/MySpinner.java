/*
 * Spinner whose tap can be intercepted. Once setMySpinnerListener supplies a listener,
 * performClick calls it with a null view and opens the dropdown only when the flag is 1. Without a
 * listener, the tap behaves as a normal Spinner's.
 */
package com.sohu.auto.sinhelper.modules.carbarn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

public class MySpinner extends Spinner {
	
	private Context mContext;
	
	private int mClickFlag;

	private OnClickListenerable mOnClickListenerable;

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public MySpinner(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		
	}
	
	@Override
	public boolean performClick() {
		
		if (mOnClickListenerable != null) {
			mOnClickListenerable.onClick(null);
			if (1 == mClickFlag) {
				super.performClick();
			}
			
		}else {
			super.performClick();
		}

		
		// The result is false whether or not the dropdown was opened.
		return false;
	}

	public void setMySpinnerListener(int clickFlag,OnClickListenerable onClickListenerable) {
		mClickFlag = clickFlag;
		mOnClickListenerable = onClickListenerable;
	}
}
