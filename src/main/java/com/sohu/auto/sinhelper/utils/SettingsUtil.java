/*
 * Reads and writes boolean and string settings in a private SharedPreferences file named after a
 * user id, so each user keeps separate values. The getters re-read the stored value on each call,
 * and each put commits at once.
 */
package com.sohu.auto.sinhelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.auto.framework.utils.ConfigManager;

public class SettingsUtil {

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private boolean mInform;
	private boolean mCurrentaccount = false;// 当前帐号
	private boolean mAutologin = false;// 免登陆
	private boolean mPhonenumber = false;// 允许通讯录过滤
	private boolean mAutoupdate = false;// 自动更新
	private SharedPreferences.Editor editor;

	public static final String AUTO_UPDATE = "autoupdate";
	public static final String INFORM = "inform";
	public static final String PHONE_NUMBER = "phonenumber";
	public static final String AUTO_LOGIN = "autologin";

	public SettingsUtil(Context context) {
		mContext = context;
		// Uses the user id stored under "userid" through ConfigManager as the preferences file
		// name.
		mSharedPreferences = mContext
				.getSharedPreferences(ConfigManager
						.getInstance(mContext).loadString("userid"),
						Context.MODE_PRIVATE);
		// One editor is kept and reused by both put methods.
		editor = mSharedPreferences.edit();
	}
	
	public SettingsUtil(Context context,String userid) {
		mContext = context;
		mSharedPreferences = mContext
				.getSharedPreferences(userid,
						Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	public boolean getCurrentaccount() {
		mCurrentaccount = mSharedPreferences.getBoolean("currentaccount", false);
		return mCurrentaccount;
	}

	public boolean getPhonenumber() {
		mPhonenumber = mSharedPreferences.getBoolean("phonenumber", false);
		return mPhonenumber;

	}

	public boolean getAutoupdate() {
		// Auto update and inform default to true when unset, while the other named flags default
		// to false.
		mAutoupdate = mSharedPreferences.getBoolean("autoupdate", true);
		return mAutoupdate;

	}

	public boolean getInform() {
		mInform = mSharedPreferences.getBoolean("inform", true);
		return mInform;
	}

	public boolean getBoolean(String key) {
		// An unset key returns false here, and getString returns an empty string for one.
		return mSharedPreferences.getBoolean(key, false);

	}

	public String getString(String key){
		return mSharedPreferences.getString(key, "");
	}
	public void putBoolean(String name,boolean value){
		editor.putBoolean(name, value);
		// commit writes synchronously, so the value is stored by the time the call returns.
		editor.commit();
	}
	
	public void putString(String name,String value){
		editor.putString(name, value);
		editor.commit();
	}
}
