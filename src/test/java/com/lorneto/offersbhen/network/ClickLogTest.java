/*
 * Launches the app against the local server and waits until AppConfig has learned the address
 * 127.0.0.1. It then sends one click log and polls the server's recorded clicks until exactly one
 * arrives, checking its code, ip, version 2.0 and brand-plus-model string. The server is stopped
 * in finally even when a wait or assertion fails.
 */
package com.lorneto.offersbhen.network;

import static org.junit.Assert.assertEquals;

import com.lorneto.offersbhen.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The click log reaches the server with the client's address, model, version and code. */
@RunWith(RobolectricTestRunner.class)
public class ClickLogTest {

	@Test
	public void clickLogReachesTheServer() {
		AppDriver.startServer();
		try {
			AppDriver.launch();
			// The log carries clientIp, so sending before the address arrives would record a
			// different ip.
			AppDriver.waitFor(() -> "127.0.0.1".equals(AppConfig.clientIp));
			AppConfig.sendClickLog("CatalogBanner");
			AppDriver.waitFor(() -> AppDriver.server.clicks().size() == 1);
			Map<String, String> click = AppDriver.server.clicks().get(0);
			assertEquals("CatalogBanner", click.get("code"));
			assertEquals("127.0.0.1", click.get("ip"));
			assertEquals("2.0", click.get("version"));
			assertEquals(android.os.Build.BRAND + " " + android.os.Build.MODEL, click.get("model"));
		} finally {
			AppDriver.server.stop();
		}
	}
}
