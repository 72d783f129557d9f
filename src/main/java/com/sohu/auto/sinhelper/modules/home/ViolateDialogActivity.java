/*
 * Displays one traffic violation record on a dialog-style screen. The Peccancy object arrives as a
 * Serializable "peccancy" extra and the plate text as "carnum". onCreate copies each field of the
 * record into its own TextView; nothing is edited or returned, and cancel just finishes.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Peccancy;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;

public class ViolateDialogActivity extends BaseActivity
{
	private Peccancy mPeccancy;
	/**
	 * Plate text shown above the violation fields, taken as-is from the "carnum" extra.
	 */
	private String mCarNumString;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_violate_dialog);

		Intent intent = getIntent();
		// An extra read in another activity is a deserialized object, so changes to mPeccancy
		// would not reach the caller's instance.
		mPeccancy = (Peccancy) intent.getSerializableExtra("peccancy");
		mCarNumString = intent.getStringExtra("carnum");

		((TextView) findViewById(R.id.title)).setText(R.string.violate_info);
		((TextView) findViewById(R.id.carNumTextView)).setText(mCarNumString);
		((TextView) findViewById(R.id.violateDateTextView)).setText(mPeccancy.datestr);
		((TextView) findViewById(R.id.violateLocationTextView)).setText(mPeccancy.area);
		((TextView) findViewById(R.id.violateStateTextView)).setText(mPeccancy.status);
		((TextView) findViewById(R.id.violateCodeTextView)).setText(mPeccancy.breakrulesCode);
		((TextView) findViewById(R.id.violateActionTextView)).setText(mPeccancy.content);
		((TextView) findViewById(R.id.punishTextView)).setText(mPeccancy.deal);

		((TextView) findViewById(R.id.violateIntegralTextView)).setText(mPeccancy.deductScore);

		((TextView) findViewById(R.id.violateMoneyTextView)).setText(mPeccancy.penalty);
	}

	public void onClickCancel(View view)
	{
		finish();
	}
}
