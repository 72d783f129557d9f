/*
 * Opens feedback from the More tab's item at index 5 and submits twice, first with empty content,
 * then with text. Each time it checks the toast, whether the screen finishes, and the feedback
 * list the server recorded. submit finds the 提交 button by position: the first child of the third
 * child of the content field's parent. It asserts the label so that a layout change fails at once.
 */
package com.sohu.auto.sinhelper.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.view.MoreViewTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.InfoEndpoints;

/**
 * Feedback from the More tab reaches the server; empty feedback is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest extends AppTestCase {

	/** Clicks the 提交 button (bound from XML to onClickOk). */
	private static void submit(SuggestActivity activity) throws Exception {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.suggest_content).getParent();
		Button ok = (Button) ((ViewGroup) content.getChildAt(2)).getChildAt(0);
		assertEquals("提交", ok.getText().toString());
		ok.performClick();
		idleFor(300);
	}

	@Test
	public void feedbackIsSentAndEmptyRefused() throws Exception {
		HomeActivity home = MoreViewTest.openMore();
		MoreViewTest.clickItem(home, 5);
		SuggestActivity activity = follow(home, SuggestActivity.class).get();
		// The list is taken once, before either submit. The later checks therefore rely on the
		// server appending to this same list object.
		List<Map<String, String>> feedbacks = InfoEndpoints.of(mServer).feedbacks;
		submit(activity);
		assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.suggest_empty), R.id.text));
		// Empty content is refused before anything is sent, so nothing is recorded and the screen
		// stays open.
		assertTrue(feedbacks.isEmpty());
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.suggest_content)).setText("加油站数据请多更新");
		submit(activity);
		await(() -> activity.isFinishing());
		assertTrue(ShadowToast.showedCustomToast("感谢您的宝贵意见！", R.id.text));
		assertEquals(1, feedbacks.size());
		assertEquals("加油站数据请多更新", feedbacks.get(0).get("content"));
		assertEquals("000000000000000", feedbacks.get(0).get("deviceID"));
	}
}
