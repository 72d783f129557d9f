/*
 * EditText that, once setListView links a MyListView, passes every text change to its filter.
 */
package com.sohu.auto.sinhelper.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 账号输入框：输入时让所挂的 MyListView 过滤出记住的账号 */
public class MyEditText extends EditText {
	private MyListView mListView;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(MyListView listView) {
		mListView = listView;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造时 TextView 也会调到这里，那时还没有挂列表
		if (mListView != null) {
			// The whole current text is used, so the list reflects each keystroke or deletion.
			mListView.filter(text.toString());
		}
	}
}
