/*
 * Sends two geocode requests at once through the client session. A central Beijing point reaches
 * the success callback with its address. The point (0, 0) reaches the error callback with
 * ERROR_NULL_RESULT.
 */
package com.sohu.auto.sinhelper.protocol.location;

import static org.junit.Assert.assertEquals;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A longitude/latitude to the address there, from the CSV geocoder. */
@RunWith(RobolectricTestRunner.class)
public class GeocodeAddrRequestTest extends AppTestCase {

	@Test
	public void pointGeocodesToItsAddressOrNothing() throws Exception {
		// Each callback fills its own slot, so the order in which the two answers arrive does not
		// matter.
		final Object[] answers = new Object[2];
		ClientSession.getInstance().asynGetResponse(new GeocodeAddrRequest(116.39128f, 39.90737f), (r, q, t) -> answers[0] = r);
		ClientSession.getInstance().asynGetResponse(new GeocodeAddrRequest(0f, 0f), null, (e, q, t) -> answers[1] = e);
		await(() -> answers[0] != null && answers[1] != null);
		assertEquals("北京市东城区东长安街", ((GeocodeAddrResponse) answers[0]).address);
		assertEquals(ErrorResponse.ERROR_NULL_RESULT, ((ErrorResponse) answers[1]).getErrorType());
	}
}
