/*
 * Translates gas stations' longitude and latitude into map units through LonLatTranslateRequest.
 * send clears mAnswer, posts the request with both callbacks writing into it, and waits for
 * either. The first request checks that each station's lon and lat are overwritten in list order.
 * The second forces the translate endpoint to reply with a JSON error status.
 */
package com.sohu.auto.sinhelper.protocol.map;

import static org.junit.Assert.assertEquals;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SearchEndpoints;

/** Stations in longitude/latitude translated to map units, each in its place. */
@RunWith(RobolectricTestRunner.class)
public class LonLatTranslateRequestTest extends AppTestCase {
	private Object mAnswer;

	private void send(LonLatTranslateRequest request) throws Exception {
		mAnswer = null;
		ClientSession.getInstance().asynGetResponse(request, (r, q, t) -> mAnswer = r, (e, q, t) -> mAnswer = e);
		await(() -> mAnswer != null);
	}

	@Test
	public void stationsTranslateInOrderOrFail() throws Exception {
		SinopecGasStation tiananmen = new SinopecGasStation(), bund = new SinopecGasStation();
		tiananmen.lon = "116.39128";
		tiananmen.lat = "39.90737";
		bund.lon = "121.50960";
		bund.lat = "31.24120";
		send(new LonLatTranslateRequest("1", Arrays.asList(tiananmen, bund)));
		assertEquals("1.2956618E7,4825073.0 1.3526387E7,3641955.2", tiananmen.lon + "," + tiananmen.lat + " " + bund.lon + "," + bund.lat);

		mServer.setRaw(SearchEndpoints.API_HOST, "/engine/api/translate/json", 200, "application/json; charset=GBK",
				"{\"status\":\"error\"}".getBytes());
		send(new LonLatTranslateRequest("1", bund));
		// A 200 reply whose status is error is reported as error type 501 rather than as a
		// success.
		assertEquals(501, ((ErrorResponse) mAnswer).getErrorType());
	}
}
