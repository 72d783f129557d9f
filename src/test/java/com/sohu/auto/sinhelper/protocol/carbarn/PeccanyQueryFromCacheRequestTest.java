/*
 * Starts the home screen twice through VerificationCodeActivityTest.start. The first start loads
 * both cars' violations from the server: two for the first car and none for the second. Before the
 * second start, the violation result page is set to answer 500. The first car's count of 2 must
 * then come from the cache, with isLoadFromServer false for both cars and the first page's
 * recent-violation label showing 2.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.VerificationCodeActivityTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CarEndpoints;

/**
 * 助手页建好 2 秒后按缓存 (PeccanyQueryFromCacheRequest) 刷新每辆车的违章.
 */
@RunWith(RobolectricTestRunner.class)
public class PeccanyQueryFromCacheRequestTest extends AppTestCase {

	@Test
	public void refreshesEveryCarFromTheCache() throws Exception {
		VerificationCodeActivityTest.start();
		AutoApplication app = AutoApplication.getInstance();
		await(() -> app.sCarArrayList.get(0).isLoadFromServer && app.sCarArrayList.get(1).isLoadFromServer);
		assertEquals(2, app.sCarArrayList.get(0).peccancyList.size());
		assertEquals(0, app.sCarArrayList.get(1).peccancyList.size());

		// 再次启动时违章网站不可用: 有缓存的车从缓存得到违章
		mServer.setRaw(CarEndpoints.BJ_HOST, "/jgjww/wzcx/wzcx_result.jsp", 500, "text/plain",
				"down".getBytes(StandardCharsets.UTF_8));
		HomeActivity home = VerificationCodeActivityTest.start();
		Car car = app.sCarArrayList.get(0);
		await(() -> car.peccanyNum == 2);
		// Idling 1.5 s more gives any late server refresh time to set isLoadFromServer, so the
		// false checks below are not read too early.
		idleFor(1500);
		assertFalse(car.isLoadFromServer);
		assertFalse(app.sCarArrayList.get(1).isLoadFromServer);
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.flatWorkspaceView);
		assertEquals("2", ((TextView) pages.getChildAt(0).findViewById(R.id.latelyViolateTextView)).getText().toString());
	}
}
