/*
 * Lets the user pick one of two sex options with radio buttons and returns the choice to the
 * caller. The current value arrives in the "sex" extra and preselects a button. Each button's
 * checked listener copies its label into sexString. onClickOk puts that value back into a "sex"
 * extra with RESULT_OK, while cancel finishes without setting a result.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;

public class SelectSexActivity extends BaseActivity
{
	private RadioButton mManRadioButton;
	private RadioButton mWomanRadioButton;

	/**
	 * Label of the button most recently checked; this is the value onClickOk returns.
	 */
	private String sexString;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_sex);

		((TextView) findViewById(R.id.title)).setText(R.string.sex_title);
		((ImageView) findViewById(R.id.title_icon)).setImageDrawable(getResources().getDrawable(R.drawable.people_title_icon));

		createRadioButton();
	}

	private void createRadioButton()
	{
		mManRadioButton = (RadioButton) findViewById(R.id.manRadionButton);
		// Only a change to checked updates sexString, and unchecking is ignored, so the value
		// follows whichever button was checked last.
		mManRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					sexString = getString(R.string.man);
				}
			}
		});

		mWomanRadioButton = (RadioButton) findViewById(R.id.womanRadionButton);
		mWomanRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					sexString = getString(R.string.woman);
				}
			}
		});

		// The listeners are attached before this preselection so that the setChecked call below
		// fills sexString even if the user never taps a button.
		String tempSexString = getIntent().getStringExtra("sex");
		Print.println("tempSexString = " + tempSexString);
		// Any value other than the man label, including the woman label or unknown text, checks
		// the woman button.
		if (tempSexString.equals(getString(R.string.man)))
		{
			mManRadioButton.setChecked(true);
		}
		else
		{
			mWomanRadioButton.setChecked(true);
		}
	}

	public void onClickOk(View view)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		bundle.putString("sex", sexString);
		
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Finishing without setResult leaves the caller's result as RESULT_CANCELED with no data.
	 */
	public void onClickCancel(View view)
	{
		finish();
	}
}
