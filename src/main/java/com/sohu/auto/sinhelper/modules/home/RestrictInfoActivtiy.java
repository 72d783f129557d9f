/*
 * Declares an activity that adds nothing to BaseActivity's inherited behavior.
 */
package com.sohu.auto.sinhelper.modules.home;

import com.sohu.auto.sinhelper.modules.base.BaseActivity;

public class RestrictInfoActivtiy extends BaseActivity {
}
