/*
 * Walks the profile editor from the personal centre. The name is typed, then sex, birthday and
 * city are each set through a picker screen. Each picker's result is handed back with back()
 * before the next field is opened. OK saves the profile to the stub user endpoints, and the page
 * shows the new values once the editor's own result reaches it.
 */
package com.sohu.auto.sinhelper.modules.home;

import static com.sohu.auto.sinhelper.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.ExpandableListView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.CityListActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDatePickerActivity;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

/** Edit my profile from 个人中心, with the sex, date and city pickers. */
@RunWith(RobolectricTestRunner.class)
public class EditMyHomepageActivityTest extends AppTestCase {
	/**
	 * Kept as a field because the last step hands the editor's result back to this page.
	 */
	private HomePageActivity mPage;

	private EditMyHomepageActivity open() throws Exception {
		// Logs in with the given phone and password, then opens the More entry at index 6 and
		// expects HomePageActivity.
		mPage = openMore(start("13800000001", "123456"), 6, HomePageActivity.class);
		// Waits for the masked name from the server, so the edit button acts on a profile that has
		// finished loading.
		await(() -> "王*".equals(text(mPage, R.id.nameTextView)));
		mPage.findViewById(R.id.editHomePageButton).performClick();
		return follow(mPage, EditMyHomepageActivity.class).get();
	}

	/**
	 * Clicks the field on the editor and returns the screen it started, typed as the caller
	 * expects.
	 */
	private <T extends Activity> T pick(Activity edit, int field, Class<T> type) throws Exception {
		edit.findViewById(field).performClick();
		return follow(edit, type).get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private void back(Activity parent, Activity child) {
		// A child that is still running has no final result, so the hand-over first asserts that
		// it has finished.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void changedProfileIsSavedAndShown() throws Exception {
		EditMyHomepageActivity edit = open();
		type(edit, R.id.editNameTextView, "赵明");
		SelectSexActivity sex = pick(edit, R.id.editSexTextView, SelectSexActivity.class);
		sex.findViewById(R.id.womanRadionButton).performClick();
		click(sex, "确定");
		back(edit, sex);
		CustomDatePickerActivity date = pick(edit, R.id.editBrithdayTextView, CustomDatePickerActivity.class);
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1983, 6, 1);
		click(date, "确定");
		back(edit, date);
		CityListActivity city = pick(edit, R.id.editCityTextView, CityListActivity.class);
		ExpandableListView list = (ExpandableListView) city.findViewById(R.id.list);
		// Positions count group rows and child rows together: position 5 is a group, and once it
		// is expanded, position 6 is its first child.
		list.performItemClick(null, 5, 0); // opens 河北
		list.performItemClick(null, 6, 0); // 石家庄
		// No confirm click here; choosing a city finishes the list screen on its own, which back's
		// isFinishing check confirms.
		back(edit, city);
		edit.findViewById(R.id.okButton).performClick();
		await(edit::isFinishing);
		Map<String, String> saved = UserEndpoints.of(mServer).userinfo.get("10001");
		// Sex "1" is the value saved after choosing the woman radio button; joining the four
		// fields into one string puts every mismatch in a single failure message.
		assertEquals("赵明 1 1983-07-01 130100",
				saved.get("name") + " " + saved.get("sex") + " " + saved.get("birth") + " " + saved.get("city"));
		back(mPage, edit);
		// The page shows the new name masked after its first character.
		assertEquals("赵*", text(mPage, R.id.nameTextView));
		assertEquals("石家庄", text(mPage, R.id.cityTextView));
	}
}
