/*
 * Builds toasts whose view comes from the toast_custom layout instead of the platform default.
 */
package com.sohu.auto.sinhelper.modules.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.sinhelper.R;

/** 自定义样式的 Toast，文字放在 toast_custom 布局的 text 中 */
public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}

	public static CustomToast makeText(Context context, CharSequence text, int duration) {
		CustomToast toast = new CustomToast(context);
		// Inflated without a parent because the toast supplies its own window.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
		((TextView) view.findViewById(R.id.text)).setText(text);
		toast.setView(view);
		// duration takes the Toast length constants, as with Toast.makeText.
		toast.setDuration(duration);
		return toast;
	}
}
