/*
 * Empty activity that takes all its behaviour from BaseActivity.
 */
package com.sohu.auto.sinhelper.modules.base;

public class SelectCityActivtiy extends BaseActivity {
}
