package com.sohu.auto.sinhelper.modules.home.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.widget.PullToRefreshListView;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.HomeNavBar;
import com.sohu.auto.sinhelper.modules.inbox.MessageDetailActivity;
import com.sohu.auto.sinhelper.modules.login.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.InfoEndpoints;
import stubserver.StubServer;

/**
 * The promotions tab lists promotions newest first, the footer pages older ones in and a
 * pull brings a new one to the top. Its helpers serve the other message tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePromotionViewTest extends AppTestCase {

	/** Starts the app from its launcher and waits for its first fetch of each column. */
	public static HomeActivity startHome() throws Exception {
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		await(() -> AutoApplication.getInstance().getSubjectByID(AutoApplication.INBOX_CID[2]).lastid > 0);
		return follow(init, HomeActivity.class).get();
	}

	/** Starts the app and opens the promotions tab; returns its list. */
	public static PullToRefreshListView openPromotions() throws Exception {
		HomeActivity home = startHome();
		home.findViewById(HomeNavBar.BUTTON_IDS[2]).performClick();
		idleFor(100);
		return (PullToRefreshListView) home.findViewById(R.id.servicePromotionListView);
	}

	/** The title the row at a list position shows (0 is the pull header). */
	public static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.message_title)).getText().toString();
	}

	/** Puts a new message of a column on the server, drags the list down and waits for it on top. */
	public static void pullNew(StubServer server, ListView list, String cid, String title) throws Exception {
		int count = list.getCount();
		InfoEndpoints.of(server).addMessage(cid, title, "服务中心", title + "的内容");
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, i == 0 ? 10 : 200 * i, 0));
		}
		await(() -> list.getCount() == count + 1);
		assertEquals(title, title(list, 1));
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString());
	}

	/** Taps the row at a list position and builds the message page it opens. */
	public static MessageDetailActivity open(ListView list, int position) throws Exception {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return follow((Activity) list.getContext(), MessageDetailActivity.class).get();
	}

	@Test
	public void newestFirstFooterPagesOlderPullAddsOnTop() throws Exception {
		PullToRefreshListView list = openPromotions();
		assertEquals(7, list.getCount());
		assertEquals("加油送洗车券", title(list, 1));
		assertEquals("加油卡充值送积分", title(list, 5));

		list.getFooterMore().findViewById(R.id.footerTextView).performClick();
		await(() -> list.getCount() == 9);
		assertEquals("加油卡充值送积分", title(list, 5));
		assertEquals("易捷便利店饮料特惠", title(list, 6));
		assertEquals("三八节加油送好礼", title(list, 7));
		assertEquals(View.GONE, list.getFooterMore().findViewById(R.id.footerProgressBar).getVisibility());

		pullNew(mServer, list, AutoApplication.INBOX_CID[2], "新春特惠");
		assertEquals("加油送洗车券", title(list, 2));
	}
}
