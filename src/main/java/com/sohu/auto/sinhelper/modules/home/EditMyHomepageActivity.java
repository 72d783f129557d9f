/*
 * Lets the signed-in user edit the profile held in autoApplication.sUser and saves it to the
 * server. onCreate fills the form from sUser. Sex, birthday, city and licence date are chosen in
 * other activities started for result, and onActivityResult writes each pick back into its field.
 * Pressing OK validates the form and compares it with sUser: it either finishes at once when
 * nothing changed or sends a ModifyUserinfoRequest. On response, mHandler copies the form into
 * sUser, shows a toast and finishes with RESULT_OK, while validation messages go through
 * errorHandler.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.User;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CityListActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDatePickerActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.carbarn.widget.MyEditTextOnClick;
import com.sohu.auto.sinhelper.modules.carbarn.widget.OkCancelNavBar;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.user.ModifyUserinfoRequest;
import com.sohu.auto.sinhelper.utils.ValidateOperator;

import java.util.Calendar;

public class EditMyHomepageActivity extends BaseActivity {

	private OkCancelNavBar mOkCancelNavBar;

	private EditText mMyNameEditText;
	private MyEditTextOnClick mMySexTextView;
	private MyEditTextOnClick mMyBirthdayTextview;
	private MyEditTextOnClick mMyCityTextView;
	private MyEditTextOnClick mFirstYMDTextView;

	private EditText mDrivingLicenseNumberEditText;

	/**
	 * These request codes are passed to startActivityForResult, and onActivityResult switches on
	 * them to decide which field a result fills.
	 */
	private static final int REQUESTCODE_SELECT_SEX = 0;
	private static final int REQUESTCODE_CHANGE_CITY = 1;
	private static final int REQUESTCODE_BRITHDAY = 2;
	private static final int REQUESTCODE_FIRST = 3;

	/**
	 * Dialog ids for onCreateDialog; the date listener checks which of them it was created for.
	 */
	private static final int BIRTHDAY_DATE_DIALOG = 0;
	private static final int FIRST_DATE_DIALOG = 1;

	private String mToastMessageString;
	/**
	 * The city code sent on save is kept apart from the displayed city name, since the city picker
	 * returns both and only the name is shown.
	 */
	private String mCodeCityString;
	/**
	 * The last chosen licence date, in year-month form.
	 */
	private String mFirstString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be requested before setContentView, because the platform rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_my_homepage);
        TextView textV = (TextView) this.findViewById(R.id.title_text);
        textV.setText(R.string.edit_my_info_title);
        
        createEditText();
 		createOkAndCancleNavBar();
	}

	private void createEditText() {
		mMyNameEditText = (EditText) this.findViewById(R.id.editNameTextView);
		mMySexTextView = (MyEditTextOnClick) this
				.findViewById(R.id.editSexTextView);
		// With TYPE_NULL no text entry is offered for sex, which is set through SelectSexActivity.
		mMySexTextView.setInputType(InputType.TYPE_NULL);
		mMyBirthdayTextview = (MyEditTextOnClick) this
				.findViewById(R.id.editBrithdayTextView);
		mMyCityTextView = (MyEditTextOnClick) this
				.findViewById(R.id.editCityTextView);
		mFirstYMDTextView = (MyEditTextOnClick) this
				.findViewById(R.id.editFirstYMDTextView);
		mDrivingLicenseNumberEditText = (EditText) this
				.findViewById(R.id.editDrivingLicenseNumberTextView);

		mMySexTextView.setOnTouchEvent(new OnClickListenerable() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(EditMyHomepageActivity.this,
						SelectSexActivity.class);
				// The current text is sent in the sex extra, and onActivityResult reads the choice
				// back from an extra of the same name.
				mIntent.putExtra("sex", mMySexTextView.getText().toString());
				startActivityForResult(mIntent, REQUESTCODE_SELECT_SEX);
			}
		});

		mMyBirthdayTextview.setOnTouchEvent(new OnClickListenerable() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditMyHomepageActivity.this, CustomDatePickerActivity.class);
				intent.putExtra("ymd", mMyBirthdayTextview.getText().toString());
				intent.putExtra("titleString", getString(R.string.birthday_title));
				startActivityForResult(intent, REQUESTCODE_BRITHDAY);
			}
		});

		mMyCityTextView.setOnTouchEvent(new OnClickListenerable() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(EditMyHomepageActivity.this,
						CityListActivity.class);
				startActivityForResult(mIntent, REQUESTCODE_CHANGE_CITY);
			}
		});
		mFirstYMDTextView.setOnTouchEvent(new OnClickListenerable() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditMyHomepageActivity.this, CustomDatePickerActivity.class);
				intent.putExtra("ymd", mFirstYMDTextView.getText().toString());
				intent.putExtra("titleString", getString(R.string.driving_license_ym_title));
				startActivityForResult(intent, REQUESTCODE_FIRST);
			}

		});
		mMyNameEditText.setText(autoApplication.sUser.trueName);
		// A sex value of 0 maps to the man string and any other value to woman; editMyInfo and
		// mHandler reverse this by comparing the text with the man string.
		mMySexTextView.setText(autoApplication.sUser.sex == 0 ? getString(R.string.man)
				: getString(R.string.woman));
		mMyBirthdayTextview.setText(autoApplication.sUser.birth);
		mMyCityTextView.setText(autoApplication.sUser.cityName);
		mFirstYMDTextView.setText(autoApplication.sUser.licenceApplytime);
		mDrivingLicenseNumberEditText
				.setText(autoApplication.sUser.licneceNum);
		// A new String copy of the stored code, replaced whenever the city picker returns a code.
		mCodeCityString = new String(autoApplication.sUser.cityCode);
		
		// Puts the cursor at the end of the prefilled name and licence number.
		Selection.setSelection(mMyNameEditText.getText(),
				mMyNameEditText.getText().length());
		Selection.setSelection(mDrivingLicenseNumberEditText.getText(),
				mDrivingLicenseNumberEditText.getText().length());
	}

	private void createOkAndCancleNavBar() {
		mOkCancelNavBar = (OkCancelNavBar) this
				.findViewById(R.id.edit_my_info_nav_bar);
		mOkCancelNavBar.setOnClickListener(new OnClickListenerable() {
			@Override
			public void onClick(View view) {
				// The nav bar reports both buttons through one listener, which tells them apart by
				// view id.
				switch (view.getId()) {
				case R.id.okButton:
					editMyInfo();
					break;
				case R.id.cancelButton:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows the error text carried in obj of a what-1 message on the mStateAlert alert.
	 */
	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mStateAlert.showAlert((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void editMyInfo() {
		// Checks run in order and stop at the first failure: first the name through
		// ValidateOperator, whose error buffer supplies the message, then a non-empty birthday,
		// then a non-empty city. Each failure posts what 1 to errorHandler.
		StringBuffer error = new StringBuffer();
		if (!ValidateOperator.validateTrueName(mMyNameEditText.getText()
				.toString(), error)) {
			errorHandler.sendMessage(errorHandler.obtainMessage(1,
					error.toString()));
		} else if (mMyBirthdayTextview.getText().toString().length() == 0) {
			errorHandler.sendMessage(errorHandler.obtainMessage(1,
					"生日不能为空"));
		} else if (mMyCityTextView.getText().toString().length() == 0) {
			errorHandler.sendMessage(errorHandler.obtainMessage(1,
					"城市不能为空"));
		} else {

			// A fresh User carries the form values; its id is copied from sUser, so the id
			// comparison below always holds.
			User user = new User();
			user.id = autoApplication.sUser.id;
			user.trueName = mMyNameEditText.getText().toString();
			user.sex = getString(R.string.man).equals(mMySexTextView.getText().toString()) ? 0 : 1;
			user.birth = mMyBirthdayTextview.getText().toString();
			user.cityName = mMyCityTextView.getText().toString();
			user.cityCode = mCodeCityString;
			user.licenceApplytime = mFirstYMDTextView.getText().toString();
			user.licneceNum = mDrivingLicenseNumberEditText.getText()
					.toString();
			// When every field equals the stored one, nothing is sent and the screen closes with
			// RESULT_OK as if it had been saved.
			if (user.id.equals(autoApplication.sUser.id)
					&& user.trueName.equals(autoApplication.sUser.trueName)
					&& user.sex == autoApplication.sUser.sex
					&& user.birth.equals(autoApplication.sUser.birth)
					&& user.cityName.equals(autoApplication.sUser.cityName)
					&& user.cityCode.equals(autoApplication.sUser.cityCode)
					&& user.licenceApplytime.equals(autoApplication.sUser.licenceApplytime)
					&& user.licneceNum.equals(autoApplication.sUser.licneceNum)) {
				setResult(RESULT_OK);
				finish();
			} else {
				// The request is sent asynchronously; the listener does not touch sUser or the
				// views itself, but stores the toast text and posts message 0 for mHandler.
				ModifyUserinfoRequest request = new ModifyUserinfoRequest(user);
				ClientSession.getInstance().asynGetResponse(request,
						new IResponseListener() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request,
									ControlRunnable currentThread) {
								mToastMessageString = getString(R.string.edit_succeed);
								mHandler.sendEmptyMessage(0);
							}
						});
			}
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// sUser is updated from the current form fields, not from the User object that was
				// sent, so the values are read again when the message is handled.
				autoApplication.sUser.trueName = mMyNameEditText.getText()
						.toString();
				autoApplication.sUser.sex = getString(R.string.man).equals(mMySexTextView.getText().toString()) ? 0 : 1;
				autoApplication.sUser.birth = mMyBirthdayTextview.getText()
						.toString();
				autoApplication.sUser.cityName = mMyCityTextView.getText()
						.toString();
				autoApplication.sUser.cityCode = mCodeCityString;
				autoApplication.sUser.licenceApplytime = mFirstYMDTextView
						.getText().toString();
				autoApplication.sUser.licneceNum = mDrivingLicenseNumberEditText
						.getText().toString();

				CustomToast.makeText(EditMyHomepageActivity.this,
						mToastMessageString, 1).show();
				setResult(RESULT_OK);
				finish();
				break;
			case 1:
				// Message 1 shows a single-button tip dialog whose button listener is empty.
				new CustomDialogActivity(EditMyHomepageActivity.this,
						getString(R.string.tips), 
						getString(R.string.no_change_my_info),
						CustomDialogActivity.CustomDialogModel.OK_BUTTON,
						new OnClickListenerable() {
							@Override
							public void onClick(View view) {

							}
						}, null).show();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case BIRTHDAY_DATE_DIALOG:
		case FIRST_DATE_DIALOG:
			// Both date dialogs open on today's date, and the final id captured by the listener
			// decides which field receives the pick.
			final Calendar c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months start at 0, so 1 is added, and a month or day
							// below 10 gets a leading zero: month index 2 and day 5 become 03 and
							// 05. The birthday is written as year-month-day, the licence date as
							// year-month only.
							String month = Integer.toString(monthOfYear + 1);
							String day = Integer.toString(dayOfMonth);
							if (10 > monthOfYear + 1) {
								month = "0" + month;
							}
							if (10 > dayOfMonth) {
								day = "0" + day;
							}
							if (id == BIRTHDAY_DATE_DIALOG) {
								mMyBirthdayTextview.setText(year + "-" + month
										+ "-" + day);
							} else if (FIRST_DATE_DIALOG == id) {
								mFirstString = year + "-" + month;
								mFirstYMDTextView.setText(mFirstString);
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_SELECT_SEX:
			switch (resultCode) {
			// Only RESULT_OK changes the field; cancelling the picker leaves the current value.
			case RESULT_OK:
				Print.println("REQUESTCODE_SELECT_SEX");
				mMySexTextView.setText(data.getExtras().getString("sex"));
				break;
			default:
				break;
			}
			break;
		case REQUESTCODE_CHANGE_CITY:
			switch (resultCode) {
			case RESULT_OK:
				Print.println("REQUESTCODE_CHANGE_CITY");
				// The picker returns province, name and code. Only the name is displayed, the code
				// is kept in mCodeCityString for saving, and provinces is only logged.
				String provinces = data.getExtras().getString("provinces");
				String name = data.getExtras().getString("name");
				mCodeCityString = data.getExtras().getString("code");
				Print.println(provinces);
				Print.println(name);
				Print.println(mCodeCityString);
				mMyCityTextView.setText(name);
				break;
			default:
				break;
			}
			break;
		case REQUESTCODE_BRITHDAY:
		case REQUESTCODE_FIRST:
			switch (resultCode) {
			case RESULT_OK:
				// Date results come back as year, month and day extras and are formatted as in
				// onDateSet: the month is treated as zero-based and gets 1 added, so month 11 and
				// day 9 become 12 and 09.
				int month = data.getExtras().getInt("month");
				int day = data.getExtras().getInt("day");
				int year = data.getExtras().getInt("year");
				String month1 = Integer.toString(month + 1);
				String day1 = Integer.toString(day);
				if (10 > month + 1) {
					month1 = "0" + month1;
				}
				if (10 > day) {
					day1 = "0" + day1;
				}
				if (REQUESTCODE_BRITHDAY == requestCode) {
					mMyBirthdayTextview.setText(year + "-" + month1
							+ "-" + day1);
				} else if (REQUESTCODE_FIRST == requestCode) {
					mFirstString = year + "-" + month1;
					mFirstYMDTextView.setText(mFirstString);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
