/*
 * Screen with no content of its own; onCreate only runs the base activity setup.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.os.Bundle;

import com.sohu.auto.sinhelper.modules.base.BaseActivity;

public class TraViolationListActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
