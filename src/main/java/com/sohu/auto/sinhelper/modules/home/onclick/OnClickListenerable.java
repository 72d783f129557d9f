/*
 * Callback contract with one method that receives the View that was clicked.
 */
package com.sohu.auto.sinhelper.modules.home.onclick;

import android.view.View;

public interface OnClickListenerable {
	public void onClick(View view);
}
