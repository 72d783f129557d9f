/*
 * Launches through VerificationCodeActivityTest.start and waits for the startup refresh to load
 * two violations on the first car. It then clicks list row 1 and checks each field of
 * ViolateDialogActivity against the stub's record and the violation code library.
 */
package com.sohu.auto.sinhelper.modules.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 点击助手页违章列表的一行, 显示这条违章的详情 (处罚依据, 扣分, 罚款来自违章代码库).
 */
@RunWith(RobolectricTestRunner.class)
public class ViolateDialogActivityTest extends AppTestCase {

	/**
	 * Reads a TextView's text as a String; an id that is not a TextView fails with
	 * ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void rowShowsViolationDetails() throws Exception {
		HomeActivity home = VerificationCodeActivityTest.start();
		await(() -> AutoApplication.getInstance().sCarArrayList.get(0).peccanyNum == 2);
		// Lets the list create its child rows after the count changes, since getChildAt(1) below
		// needs a laid-out row.
		idleFor(200);
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.flatWorkspaceView);
		ListView list = (ListView) pages.getChildAt(0).findViewById(R.id.violateListView);
		// Clicks row 1, the first violation, passing 0 as its id.
		list.performItemClick(list.getChildAt(1), 1, 0);
		ViolateDialogActivity details = follow(home, ViolateDialogActivity.class).get();
		assertEquals("京A12345", text(details, R.id.carNumTextView));
		assertEquals("2013-04-18 08:42", text(details, R.id.violateDateTextView));
		assertEquals("长安街西单路口", text(details, R.id.violateLocationTextView));
		assertEquals("未处理", text(details, R.id.violateStateTextView));
		// The code shown here selects the action, legal basis, points and fine checked below.
		assertEquals("1625", text(details, R.id.violateCodeTextView));
		assertEquals("驾驶机动车违反道路交通信号灯通行的", text(details, R.id.violateActionTextView));
		assertEquals("《中华人民共和国道路交通安全法》第二十六条、第三十八条、第九十条", text(details, R.id.punishTextView));
		assertEquals("6", text(details, R.id.violateIntegralTextView));
		assertEquals("200", text(details, R.id.violateMoneyTextView));
	}
}
