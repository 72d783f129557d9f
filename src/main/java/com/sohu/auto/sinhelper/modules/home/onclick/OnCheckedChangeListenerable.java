/*
 * Callback for a compound button's checked change that also receives an extra integer type
 * argument.
 */
package com.sohu.auto.sinhelper.modules.home.onclick;

import android.widget.CompoundButton;

public interface OnCheckedChangeListenerable {
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,
			int type);
}
