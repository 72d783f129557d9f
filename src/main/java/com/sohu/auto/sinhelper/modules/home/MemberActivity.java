/*
 * Shows one of two membership screens, choosing the layout from the layout resource id passed in
 * the int "flag" intent extra. On the non-member screen an apply button opens the SMS composer
 * with a fixed number and body filled in. Cancel finishes the activity.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;

public class MemberActivity extends BaseActivity
{
	private Button mMemberApplyButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// -1 marks a missing extra, which leads to the same non-member screen as
		// R.layout.activity_no_member.
		int flag = getIntent().getIntExtra("flag", -1);

		switch (flag)
		{
		case R.layout.activity_member:
			setContentView(R.layout.activity_member);
			((TextView) findViewById(R.id.title)).setText("联名会员");
			break;
		case R.layout.activity_no_member:
			System.out.println("R.layout.activity_no_member");
			setContentView(R.layout.activity_no_member);
			((TextView) findViewById(R.id.title)).setText("注册联名会员");
			// Must follow setContentView, because the apply button is looked up in the non-member
			// layout.
			createMemberApplyButton();
			break;
		case -1:
			setContentView(R.layout.activity_no_member);
			((TextView) findViewById(R.id.title)).setText("注册联名会员");
			createMemberApplyButton();
			break;

		// Any other flag value sets no content view at all.
		default:
			break;
		}
	}

	public void onClickCancel(View view)
	{
		finish();
	}

	private void createMemberApplyButton()
	{
		mMemberApplyButton = (Button) findViewById(R.id.memberApplyButton);
		mMemberApplyButton.setOnClickListener(new View.OnClickListener()
		{
        		public void onClick(View v)
        		{
        			// ACTION_SENDTO only opens a composer with the number and body filled in; the
        			// message goes out only if the user sends it there.
        			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:01000000000"));
        			smsIntent.putExtra("sms_body", "LMHY");
        			startActivity(smsIntent);
        		}
        	});
	}
}
