/*
 * Base for the app's screens: onCreate stores the application in a static field and sets up the
 * context and a StateAlert, with helpers for resource strings and Intent extras.
 */
package com.sohu.auto.sinhelper.modules.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.components.StateAlert;

/** 所有界面的基类：应用对象、上下文、提示框和取 Intent 数据的方法 */
public class BaseActivity extends Activity {
	/** 静态，CityListActivity 直接用 BaseActivity.autoApplication 读省市数据 */
	public static AutoApplication autoApplication;
	protected Context mContext;
	protected StateAlert mStateAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不设置界面，子类在此之后还要 requestWindowFeature
		autoApplication = (AutoApplication) getApplication();
		// mContext and mStateAlert are ready for subclasses only after super.onCreate returns.
		mContext = this;
		// The StateAlert is built on this activity so its dialogs belong to this window.
		mStateAlert = new StateAlert(this);
	}

	public String getResString(int resId) {
		return getResources().getString(resId);
	}

	/** Intent 附带数据中 key 对应的值，没有附带数据时为 null */
	public Object getDataFromIntent(String key) {
		Bundle extras = getIntent().getExtras();
		// extras.get also returns null when the key is absent.
		return extras == null ? null : extras.get(key);
	}
}
