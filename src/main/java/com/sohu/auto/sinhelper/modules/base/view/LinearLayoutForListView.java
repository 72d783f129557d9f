/*
 * Lays out one row per adapter item in a vertical LinearLayout and routes every row click to one
 * shared listener.
 */
package com.sohu.auto.sinhelper.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/** 按 Adapter 竖排各行的 LinearLayout，行的点击交给 setOnclickLinstener 设的监听 */
public class LinearLayoutForListView extends LinearLayout {
	private OnClickListener mOnClickListener;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		// Old rows are removed, so calling again replaces the list; later adapter changes are not
		// picked up until it is called again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No view is recycled; every row is newly created.
			View row = adapter.getView(i, null, this);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is read at click time, so it may be set before or after
					// setAdapter; it receives the clicked row.
					if (mOnClickListener != null) {
						mOnClickListener.onClick(view);
					}
				}
			});
			addView(row);
		}
	}

	public void setOnclickLinstener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}
}
