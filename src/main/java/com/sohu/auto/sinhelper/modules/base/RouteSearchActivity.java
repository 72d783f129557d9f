/*
 * Screen that only inflates the route search layout on creation, after BaseActivity's setup.
 */
package com.sohu.auto.sinhelper.modules.base;

import android.os.Bundle;

import com.sohu.auto.sinhelper.R;

public class RouteSearchActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routesearch);
	}

}
