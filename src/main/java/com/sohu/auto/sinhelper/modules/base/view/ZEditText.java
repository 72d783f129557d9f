/*
 * EditText subclass with only the layout constructor, adding no behaviour.
 */
package com.sohu.auto.sinhelper.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 注册界面用的输入框，与 EditText 相同 */
public class ZEditText extends EditText {

	public ZEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
