/*
 * Drives G2MSearch end to end against the server that AppTestCase starts for each test: keyword
 * searches by city, by centre and radius and by bounds, forward and reverse geocoding, and bus
 * line lookups. One listener, registered in the instance initializer, appends every kind of result
 * to mResults. Each test reads the newest entry with last() right after the search call returns,
 * so the tests rely on the listener having been called by then. titles() wraps a place search and
 * reduces its markers to their titles, so whole result pages compare as lists.
 */
package com.fentetix.mapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sohu.auto.sinhelper.AppTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's search client against the stand-in servers: places, geocoding, bus lines. */
@RunWith(RobolectricTestRunner.class)
public class G2MSearchTest extends AppTestCase {
	/**
	 * Tiananmen in the map's own x/y units, not longitude and latitude; the geocode test expects
	 * the server to return exactly this point for the address.
	 */
	private static final Point TIANANMEN = new Point(12956618.0, 4825072.8);
	/**
	 * Results in arrival order; last() reads only the newest, so earlier entries just pile up
	 * within one test.
	 */
	private final List<Object> mResults = new ArrayList<>();
	private final G2MSearch mSearch = new G2MSearch();

	{
		// Each callback stores its result unchanged; only the result's runtime type tells them
		// apart when last() casts.
		mSearch.addSearchListener(new G2MSearchListener() {
			public void onGetSearchResultPOI(G2MSearchResult result) {
				mResults.add(result);
			}

			public void onGetSearchResultBusLineOrBusStop(G2MBusLineStopResult result) {
				mResults.add(result);
			}

			public void onGetSearchResultBusLineDetail(G2MBusLineDetailResult result) {
				mResults.add(result);
			}

			public void onGetSearchResultGeocode(G2MGeocoderResult result) {
				mResults.add(result);
			}
		});
	}

	/**
	 * The cast is unchecked: a wrong type argument fails with ClassCastException where the value
	 * is used, and a call before any result arrived fails on get(-1).
	 */
	@SuppressWarnings("unchecked")
	private <T> T last() {
		return (T) mResults.get(mResults.size() - 1);
	}

	/**
	 * A null marker list counts as no hits, giving an empty list rather than a
	 * NullPointerException.
	 */
	private List<String> titles(G2MSearchRequest request) {
		mSearch.search(request);
		List<String> titles = new ArrayList<>();
		List<Marker> markers = this.<G2MSearchResult>last().SearchResultData().getMarkers();
		for (Marker m : markers == null ? new ArrayList<Marker>() : markers) titles.add(m.getTitle());
		return titles;
	}

	@Test
	public void keywordSearchPagesThroughCityPlaces() {
		G2MSearchRequest request = new G2MSearchRequest();
		request.setRangeByCity("北京");
		request.setWhatByKeyword("加油站");
		request.setPageinfo("1,5");
		assertEquals(Arrays.asList("东直门加油站", "建国门外加油站", "广安门加油站", "阜成门加油站", "天坛东门加油站"), titles(request));
		// 12 hits at 5 per page give 3 pages, so page 3 holds the last 12 - 10 = 2.
		G2MSearchResultPageinfo pages = this.<G2MSearchResult>last().SearchResultPageinfo();
		assertEquals(12, pages.m_resultcount);
		assertEquals(3, pages.m_pagecount);
		request.setPageinfo("3,5");
		assertEquals(Arrays.asList("四惠加油站", "公主坟加油站"), titles(request));

		// around a point, nearest first; in a box
		request.setPageinfo("1,5");
		// Switching the range to a circle keeps the keyword and page size; the result's centre
		// must echo the request's point.
		request.setRangeByCenterAndRadius(TIANANMEN, 3000, 1);
		assertEquals(Arrays.asList("王府井加油站"), titles(request));
		assertEquals(TIANANMEN.toString(), this.<G2MSearchResult>last().SearchResultData().getCenterXY().toString());
		// The same request object is reused, so only the range changes between these searches.
		request.setRangeByBounds(new Bounds(12940000, 4820000, 12950000, 4830000), 2);
		assertEquals(Arrays.asList("广安门加油站", "公主坟加油站"), titles(request));
	}

	@Test
	public void addressGeocodesToPointThatReverseGeocodesToIt() {
		mSearch.geocode(new G2MGeocoderRequest("东长安街", "北京"));
		G2MGeometry found = this.<G2MGeocoderResult>last().getData().get(0);
		assertEquals("北京市东城区东长安街", found.m_Address);
		assertEquals(TIANANMEN.toString(), found.m_Location.toString());

		G2MGeocoderRequest reverse = new G2MGeocoderRequest();
		// Reverse lookup by map point feeds the found location straight back, so the address must
		// round-trip exactly.
		reverse.setGeocoderRequestByPoint(new ArrayList<>(Arrays.asList(found.m_Location)));
		mSearch.geocode(reverse);
		assertEquals("北京市东城区东长安街", this.<G2MGeocoderResult>last().getData().get(0).m_Address);

		// the same point as longitude/latitude (Convertor), sent as lat,lon
		reverse = new G2MGeocoderRequest();
		// Here the point is first turned into longitude/latitude by Convertor and flagged
		// TYPE_LOCATION_LL, so the answer is checked loosely by distance instead of by exact
		// coordinates.
		reverse.setGeocoderRequestByGeoPoint(new ArrayList<>(Arrays.asList(Convertor.translate(found.m_Location))),
				G2MGeocoderRequest.TYPE_LOCATION_LL);
		mSearch.geocode(reverse);
		G2MGeometry back = this.<G2MGeocoderResult>last().getData().get(0);
		assertEquals("东城区", back.m_District);
		assertTrue(Convertor.distance(back.m_Location, TIANANMEN) < 10);
	}

	@Test
	public void busLineSearchGivesTheLineAndItsStops() {
		G2MBusLineStopRequest request = new G2MBusLineStopRequest();
		request.setWhat("1路");
		request.setCity("北京");
		mSearch.searchBusLineOrBusStop(request);
		G2MBusLine line = this.<G2MBusLineStopResult>last().getBusLines().get(0);
		assertEquals("1路", line.m_Caption);
		// The line search returns the line with 7 points, matching the 7 stops the detail lookup
		// lists below.
		assertEquals(7, line.m_Points.size());

		G2MBusLineDetaitRequest detail = new G2MBusLineDetaitRequest();
		// The detail lookup is keyed by the m_ID that the line search returned.
		detail.setLineId(line.m_ID);
		mSearch.searchBusLineDetail(detail);
		G2MBusLineDetailResult result = last();
		assertEquals("bj1", result.getCPID());
		List<String> stops = new ArrayList<>();
		for (G2MBusStop stop : result.getBusStops()) stops.add(stop.m_Caption + "/" + stop.m_BusLine);
		assertEquals(Arrays.asList("公主坟/1路", "西单/1路", "天安门西/1路", "天安门东/1路", "东单/1路", "建国门/1路", "四惠/1路"), stops);
		// a detail answer that lacks the line's details is an error, not a success
		assertEquals("error", new G2MBusLineDetailResult("{\"status\":\"ok\",\"response\":{\"resultset\":{\"city\":\"北京\"}}}",
				detail).getStatus());

		// a stop name finds the stops with every line through them
		request.setWhat("天安门");
		// The same request with a stop name in place of a line name yields stops, each listing
		// every line through it separated by semicolons.
		mSearch.searchBusLineOrBusStop(request);
		G2MBusStop stop = this.<G2MBusLineStopResult>last().getBusStops().get(0);
		assertEquals("天安门西 1路;52路", stop.m_Caption + " " + stop.m_BusLine);
	}
}
