/*
 * A bottom bar that inflates ok_cancel_nav_bar into itself and sends clicks on both of its buttons
 * to one caller-supplied listener; the OK button's label can be replaced.
 */
package com.sohu.auto.sinhelper.modules.carbarn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

/** 底部“确定/取消”导航条（ok_cancel_nav_bar） */
public class OkCancelNavBar extends LinearLayout {

	public OkCancelNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ok_cancel_nav_bar, this, true);
	}

	/** 两个按钮都回调 listener，调用方按 okButton / cancelButton 的 id 区分 */
	public void setOnClickListener(final OnClickListenerable listener) {
		// A single wrapper is shared by both buttons, and it passes on the clicked button view so
		// the caller can check its id.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(view);
			}
		};
		findViewById(R.id.okButton).setOnClickListener(onClickListener);
		findViewById(R.id.cancelButton).setOnClickListener(onClickListener);
	}

	/**
	 * Only okButton is relabelled, and the view is cast to Button, so in the layout okButton must
	 * be a Button or a subclass of it.
	 */
	public void setOkButtonText(String text) {
		((Button) findViewById(R.id.okButton)).setText(text);
	}
}
