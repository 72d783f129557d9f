/*
 * A custom LinearLayout that inflates the view_cancel layout into itself and forwards clicks on
 * its cancel button to an OnClickListenerable supplied by the caller.
 */
package com.sohu.auto.sinhelper.modules.carbarn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

/** 底部只有“返回”按钮的导航条（view_cancel） */
public class CancelNavBar extends LinearLayout {

	public CancelNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's children become children of this bar, and
		// findViewById on the bar can reach cancelButton.
		LayoutInflater.from(context).inflate(R.layout.view_cancel, this, true);
	}

	/** 点击返回按钮时以该按钮回调 listener */
	public void setOnClickListener(final OnClickListenerable listener) {
		// This is an overload taking OnClickListenerable rather than an override of View's method,
		// so only the inner button gets the click and the listener receives that button as its
		// view.
		findViewById(R.id.cancelButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(view);
			}
		});
	}
}
