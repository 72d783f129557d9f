package com.sohu.auto.sinhelper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server for a test class and points the JVM's HTTP proxy at it.
 */
public class StubServerRule {
	public static StubServer sServer;

	public static StubServer start() {
		if (sServer != null) {
			sServer.stop();
		}
		sServer = StubServer.start(0);
		proxyTo(sServer.port());
		return sServer;
	}

	public static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
