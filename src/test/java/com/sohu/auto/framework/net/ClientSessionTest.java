/*
 * Sends LoginRequest through ClientSession's async API and checks how each outcome is sorted. A
 * good login fills the user and a session id, while a wrong password and malformed answers arrive
 * as typed errors. An unreachable server is a network error unless an earlier login is cached.
 * Credentials live on the ClientSession singleton, so setUp resets them before each test, and
 * send() blocks until one of the two listeners fires.
 */
package com.sohu.auto.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.protocol.login.json.LoginRequest;
import com.sohu.auto.sinhelper.protocol.login.json.LoginResponse;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest extends AppTestCase {
	/**
	 * Set by the response listener; each send is expected to fill only one of these two fields.
	 */
	private BaseHttpResponse mResponse;
	private ErrorResponse mError;

	/**
	 * Clearing the session id makes the login start without one, so loginFillsUserAndSession shows
	 * the id comes from the server's answer.
	 */
	@Before
	public void setUp() {
		ClientSession.getInstance().setUserName("13800000001");
		ClientSession.getInstance().setPassword("123456");
		ClientSession.getInstance().setSessionId(null);
	}

	/**
	 * Both fields are cleared first so that await cannot succeed on the outcome of an earlier
	 * send.
	 */
	private void send(BaseHttpRequest request) throws Exception {
		mResponse = null;
		mError = null;
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable thread) {
				mResponse = response;
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable thread) {
				mError = errorResponse;
			}
		});
		// await idles the main looper while waiting, which lets callbacks posted there be
		// delivered.
		await(() -> mResponse != null || mError != null);
	}

	@Test
	public void loginFillsUserAndSession() throws Exception {
		send(new LoginRequest(1));
		LoginResponse response = (LoginResponse) mResponse;
		assertEquals("10001", response.user.id);
		assertEquals(1, response.user.member);
		assertNotNull(ClientSession.getInstance().getSessionId());
	}

	@Test
	public void wrongPasswordGivesServerError() throws Exception {
		ClientSession.getInstance().setPassword("bad");
		send(new LoginRequest(1));
		assertEquals(2200, mError.getErrorType());
		assertEquals("用户名或密码错误", mError.getErrorDesc());
	}

	@Test
	public void statusTwoIsNullResultAndBadBodyIsProtocolError() throws Exception {
		// Overrides the login route with a raw body for the rest of this test.
		mServer.setRaw(StubServer.MOBILE_HOST, "/mobile/sinopec/login.at", 200, StubServer.JSON_TYPE,
				"{\"STATUS\":2}".getBytes(StandardCharsets.UTF_8));
		send(new LoginRequest(1));
		assertEquals(ErrorResponse.ERROR_NULL_RESULT, mError.getErrorType());

		mServer.setRaw(StubServer.MOBILE_HOST, "/mobile/sinopec/login.at", 200, "text/html",
				"<html>busy</html>".getBytes(StandardCharsets.UTF_8));
		send(new LoginRequest(1));
		assertEquals(ErrorResponse.ERROR_PROTOTOL, mError.getErrorType());
	}

	@Test
	public void noServerIsNetworkErrorUnlessCached() throws Exception {
		// Binding port 0 gets a free port, and closing it leaves a port that nothing listens on,
		// so proxying there refuses every connection.
		ServerSocket socket = new ServerSocket(0);
		int deadPort = socket.getLocalPort();
		socket.close();
		// no cache yet: the failure reaches the error listener
		ClientSession.getInstance().setUserName("13800000002");
		ClientSession.getInstance().setPassword("654321");
		proxyTo(deadPort);
		send(new LoginRequest(1));
		assertEquals(ErrorResponse.ERROR_NET_DISCONNECTED, mError.getErrorType());

		// a login that was stored is replayed when the server cannot be reached
		proxyTo(mServer.port());
		send(new LoginRequest(1));
		assertTrue(!((LoginResponse) mResponse).isGetFromCache);
		// Pointing at the dead port again makes the same request fall back to the stored answer,
		// flagged isGetFromCache.
		proxyTo(deadPort);
		send(new LoginRequest(1));
		LoginResponse cached = (LoginResponse) mResponse;
		assertTrue(cached.isGetFromCache);
		assertEquals("10002", cached.user.id);
	}
}
