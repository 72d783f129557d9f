/*
 * Shows a date picker whose title comes from the "titleString" extra and whose starting value
 * comes from the "ymd" extra, in the form yyyy-MM or yyyy-MM-dd. When "ymd" is missing or
 * malformed, today's date is used instead, formatted with a pattern chosen by the title. Two parts
 * give a year-and-month header and three parts a full-date header, and the picker's listener keeps
 * that header in sync. Set returns year, month and day in the result. Cancel finishes without
 * setting one.
 */
package com.sohu.auto.sinhelper.modules.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class CustomDatePickerActivity extends BaseActivity {
	private DatePicker mDatePicker;
	private TextView mDateTextView;
	private String titleString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_custom_date_picker);

		mDatePicker = (DatePicker) findViewById(R.id.datePicker);
		mDateTextView = (TextView) findViewById(R.id.title_date);

		Intent intent = getIntent();
		titleString = intent.getStringExtra("titleString");
		((TextView) findViewById(R.id.title)).setText(titleString);

		initDatePicker(intent);

	}

	private void initDatePicker(Intent intent) {
		String ymdString = intent.getStringExtra("ymd");
		Print.println("ymdString : " + ymdString);
		// An empty, missing or badly shaped value is replaced by today's date.
		if (ymdString == null || ymdString.equals("")
				|| false == checkString(ymdString)) {
			SimpleDateFormat formatter;
			// The driving-licence and car-purchase titles ask for year and month only. Every other
			// title gets a full date.
			if (titleString.equals(this.getString(R.string.birthday_title))) {
				formatter = new SimpleDateFormat(
						"yyyy-MM-dd");
			} else if (titleString.equals(this
					.getString(R.string.driving_license_ym_title))) {
				formatter = new SimpleDateFormat(
						"yyyy-MM");
			} else if (titleString.equals(this.getString(R.string.buycarymdtitle))) {
				formatter = new SimpleDateFormat(
						"yyyy-MM");
			} else {
				formatter = new SimpleDateFormat(
						"yyyy-MM-dd");
			}
			Date curDate = new Date(System.currentTimeMillis());
			ymdString = formatter.format(curDate);
			Print.println("%%%%%% ymdString = " + ymdString);
		}

		// Splitting on '-' gives two tokens for a year-month value and three for a full date. Any
		// other count leaves the picker uninitialised.
		List<String> ymdArrayList = new ArrayList<String>();
		StringTokenizer stringTokenizer = new StringTokenizer(ymdString, "-");
		while (stringTokenizer.hasMoreElements()) {
			String object = (String) stringTokenizer.nextElement();
			ymdArrayList.add(object);
		}

		Calendar cal = Calendar.getInstance();
		if (2 == ymdArrayList.size()) {
			mDateTextView.setText(ymdArrayList.get(0) + "年"
					+ ymdArrayList.get(1) + "月");
			// The string month is 1-based and the picker month 0-based, so "05" becomes 4. The day
			// comes from today, capped to the length of the requested month.
			int todayDay = cal.get(Calendar.DAY_OF_MONTH);
			// The calendar is moved to day 1 so it cannot roll into the next month before
			// getActualMaximum is read. On day 31, a 30-day month starts the picker on day 30.
			cal.set(Integer.parseInt(ymdArrayList.get(0)),
					Integer.parseInt(ymdArrayList.get(1)) - 1, 1);
			mDatePicker.init(Integer.parseInt(ymdArrayList.get(0)),
					Integer.parseInt(ymdArrayList.get(1)) - 1,
					Math.min(todayDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH)),
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(
								DatePicker view,
								int year,
								int monthOfYear,
								int dayOfMonth) {
							// The month is zero-padded, so month index 4 shows as "05", matching
							// the two-digit form of the starting string.
							mDateTextView.setText(year
									+ "年"
									+ (monthOfYear + 1 < 10 ? new StringBuilder(
											String.valueOf(0)).append(
											Integer.toString(monthOfYear + 1))
											.toString() : Integer
											.toString(monthOfYear + 1)) + "月");
						}
					});
		} else if (3 == ymdArrayList.size()) {
			mDateTextView.setText(ymdArrayList.get(0) + "年"
					+ ymdArrayList.get(1) + "月" + ymdArrayList.get(2)
					+ "日");
			mDatePicker.init(Integer.parseInt(ymdArrayList.get(0)),
					Integer.parseInt(ymdArrayList.get(1)) - 1,
					Integer.parseInt(ymdArrayList.get(2)),
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(
								DatePicker view,
								int year,
								int monthOfYear,
								int dayOfMonth) {
							mDateTextView.setText(year
									+ "年"
									+ (monthOfYear + 1 < 10 ? new StringBuilder(
											String.valueOf(0)).append(
											Integer.toString(monthOfYear + 1))
											.toString() : Integer
											.toString(monthOfYear + 1))
									+ "月"
									+ (dayOfMonth < 10 ? new StringBuilder(
											String.valueOf(0)).append(
											Integer.toString(dayOfMonth))
											.toString() : Integer
											.toString(dayOfMonth)) + "日");
						}
					});
		}
	}

	// Consumes every key press, the back key included.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		return true;
	}

	public void onClickSetDate(View view) {
		// Clearing focus first commits a value still being typed into the picker's fields before
		// it is read.
		mDatePicker.clearFocus();
		Intent intent = new Intent();
		/* 使用Bundle来装载所要传递的信息 */
		Bundle bundle = new Bundle();
		// DatePicker months are zero-based, so the first month is returned as 0 and the caller
		// must add 1.
		bundle.putInt("year", mDatePicker.getYear());
		bundle.putInt("month", mDatePicker.getMonth());
		bundle.putInt("day", mDatePicker.getDayOfMonth());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
	 */
	public void onClickCancel(View view) {
		finish();
	}

	private boolean checkString(String string) {
		// This checks only the shape: four digits, a dash, two digits, then an optional dash and
		// two digits. It does not check ranges, so "2020-5" fails but an out-of-range month with
		// two digits passes.
		String regular = "[0-9]{4}[-]{1}[0-9]{2}([-]{1}[0-9]{2})?";
		return string.matches(regular);
	}
}
