/*
 * Stores up to ten most recent accounts as one newline-joined string in the mailbox preferences
 * file, and on each filter call shows those that extend the typed text, hiding itself when none
 * do.
 */
package com.sohu.auto.sinhelper.modules.base.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** 记住的登录账号下拉列表：账号存在 SharedPreferences 文件 mailbox 里，随输入过滤，每行是一个 TextView */
public class MyListView extends ListView {
	private static final String PREFS_NAME = "mailbox";
	private static final String KEY_MAILBOXES = "mailboxes";
	/** 最多记住的账号数 */
	private static final int MAX_COUNT = 10;

	private ArrayAdapter<String> mAdapter;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The adapter starts with an empty, modifiable list so clear and add can work on it.
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		setAdapter(mAdapter);
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 记住的账号，最近用的在前 */
	private List<String> loadMailboxes() {
		List<String> list = new ArrayList<String>();
		// An empty stored value splits into one empty string, which the length check drops.
		for (String mailbox : getPrefs().getString(KEY_MAILBOXES, "").split("\n")) {
			if (mailbox.length() > 0) {
				list.add(mailbox);
			}
		}
		return list;
	}

	/** 记下刚登录成功的账号 */
	public void saveMailbox(String mailbox) {
		if (TextUtils.isEmpty(mailbox)) {
			return;
		}
		List<String> list = loadMailboxes();
		// Removing first means an account already saved moves to the front instead of appearing
		// twice.
		list.remove(mailbox);
		list.add(0, mailbox);
		if (list.size() > MAX_COUNT) {
			// With ten saved and a new one added the list has 11, and the oldest is dropped.
			list = list.subList(0, MAX_COUNT);
		}
		// commit writes synchronously, so the next loadMailboxes sees the new order.
		getPrefs().edit().putString(KEY_MAILBOXES, TextUtils.join("\n", list)).commit();
	}

	/** 列出以 text 开头（且不等于 text）的账号，没有就收起 */
	void filter(String text) {
		// Cleared first so results from the previous text never remain.
		mAdapter.clear();
		if (text.length() > 0) {
			for (String mailbox : loadMailboxes()) {
				// An exact match is excluded, so the list closes once the full account is typed.
				if (mailbox.startsWith(text) && !mailbox.equals(text)) {
					mAdapter.add(mailbox);
				}
			}
		}
		// Empty text or no match leaves the adapter empty and hides the view.
		setVisibility(mAdapter.getCount() > 0 ? VISIBLE : GONE);
	}

	public void hideListView() {
		setVisibility(GONE);
	}
}
