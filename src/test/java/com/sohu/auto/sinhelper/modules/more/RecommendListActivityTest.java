/*
 * Opens the recommendation list from the More tab's item at index 3. It checks the second row's
 * title, description and size, and that its icon loads as a bitmap. Clicking that row must start
 * an ACTION_VIEW intent on the app's download link. The local text helper reads a TextView inside
 * a given row.
 */
package com.sohu.auto.sinhelper.modules.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.view.MoreViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The More tab's 精彩推荐 lists the server's apps with icon, title, description and size.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendListActivityTest extends AppTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowAppsAndOpenTheirDownload() throws Exception {
		HomeActivity home = MoreViewTest.openMore();
		MoreViewTest.clickItem(home, 3);
		RecommendListActivity activity = follow(home, RecommendListActivity.class).get();
		ListView list = (ListView) activity.findViewById(R.id.list_recommend);
		// The rows arrive asynchronously, so the count is read only after idling 100 ms.
		idleFor(100);
		assertEquals(4, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("违章查询助手", text(row, R.id.title));
		assertEquals("全国车辆违章记录随时查, 罚款和扣分一目了然。", text(row, R.id.descTextView));
		assertEquals("1.35M", text(row, R.id.softwareSizeTextView));
		ImageView icon = (ImageView) row.findViewById(R.id.imageurl);
		// The icon loads apart from the row text, so the test waits until the drawable becomes a
		// BitmapDrawable. 72 is the width expected of that loaded bitmap.
		await(() -> icon.getDrawable() instanceof BitmapDrawable);
		assertEquals(72, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		list.performItemClick(row, 1, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://m.carapp.example/app/recommend_302.apk", open.getDataString());
	}
}
