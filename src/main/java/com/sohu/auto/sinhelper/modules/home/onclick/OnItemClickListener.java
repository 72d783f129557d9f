/*
 * Callback for a click on an adapter view row, given the parent, row view, position and row id.
 */
package com.sohu.auto.sinhelper.modules.home.onclick;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id);
}
