/*
 * Tests the launch handshake, in which SplashActivity applies an encrypted config reply, along
 * with the HTTP task and request queue beneath it. It also covers Cipher, open counting in
 * preferences and the IP reply handler. Results are observed through the splash status text and
 * the next started activity. Tests that need a server start it through AppDriver, and the shared
 * teardown stops it only if present and clears it.
 */
package com.lorneto.offersbhen.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lorneto.offersbhen.AppDriver;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

/** The encrypted config handshake and the launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void stopServer() {
		// Some tests never start a server, so the field may be null here.
		if (AppDriver.server != null)
			AppDriver.server.stop();
		AppDriver.server = null;
	}

	private static String status(SplashActivity splash) {
		return ((TextView) splash.findViewById(R.id.txt_offact_similar)).getText().toString();
	}

	@Test
	public void launchAppliesServerSettingsAndOpensHome() {
		AppDriver.startServer();
		AppDriver.launch();
		// After launch the splash still shows "connecting" but is finishing, and the server's
		// version 2.1 and banner unit have been applied.
		SplashActivity splash = SplashActivity.instance;
		assertEquals(splash.getString(R.string.con_connecting), status(splash));
		assertTrue(splash.isFinishing());
		assertEquals("2.1", AppConfig.remoteVersion);
		assertEquals("ca-app-pub-1111/2222", AppConfig.adUnitBanner);
		AppDriver.waitFor(() -> "127.0.0.1".equals(AppConfig.clientIp));
		// each request's thread ends once it has answered
		AppDriver.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
				java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(HttpRequestTask.class.getName()))));
	}

	@Test
	public void requestClosesItsConnectionOnceAnswered() throws Exception {
		// Port 0 picks a free port. The socket reads request headers up to the blank line, answers
		// with a two-byte body, then expects end of stream, and the 3-second timeout turns a
		// kept-open connection into a failure instead of a hang.
		try (ServerSocket server = new ServerSocket(0)) {
			new HttpRequestTask(new Handler(Looper.getMainLooper())).fetchText("http://127.0.0.1:" + server.getLocalPort() + "/");
			try (Socket client = server.accept()) {
				client.setSoTimeout(3000);
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				while (!request.readLine().isEmpty()) {
				}
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes());
				// a connection kept open times this read out
				assertEquals(-1, request.read());
			}
		}
	}

	@Test
	public void queueStartsEveryTaskOnceWhileTasksEndAndArrive() throws Exception {
		// 8000 tasks each bump their own slot, call finish from inside run and count down the
		// latch. Every slot must end at exactly 1, so no task is skipped or run twice while
		// finishes overlap new enqueues, and the 30-second wait bounds a stall.
		RequestQueue queue = new RequestQueue();
		AtomicIntegerArray runs = new AtomicIntegerArray(8000);
		CountDownLatch ended = new CountDownLatch(runs.length());
		for (int i = 0; i < runs.length(); i++) {
			final int task = i;
			queue.enqueue(new Runnable() {
				public void run() {
					runs.incrementAndGet(task);
					queue.finish(this);
					ended.countDown();
				}
			});
		}
		assertTrue(ended.await(30, TimeUnit.SECONDS));
		for (int i = 0; i < runs.length(); i++)
			assertEquals("task " + i, 1, runs.get(i));
	}

	/**
	 * A fresh splash must reach the error status and start no activity.
	 */
	private void assertConnectionError() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.waitFor(() -> status(splash).equals(splash.getString(R.string.con_error)));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void serverDownShowsConnectionError() {
		// Starting and then stopping leaves nothing listening, so the splash request fails.
		AppDriver.startServer();
		AppDriver.server.stop();
		assertConnectionError();
	}

	@Test
	public void anotherPackageGetsNoSettings() throws Exception {
		// Copies the server data with its package line swapped, so the server answers for another
		// package and the splash must end in error.
		Path data = Files.createTempFile("offers", ".txt");
		Files.writeString(data, Files.readString(Path.of("stubs/offersserver/offers.txt"))
				.replace("package|com.lorneto.offersbhen", "package|com.example.other"));
		AppDriver.startServer(data.toString());
		assertConnectionError();
	}

	@Test
	public void cipherRoundTripsOnlyWithItsKey() throws Exception {
		// Encoding yields lowercase hex. Decrypting with a different key must throw
		// BadPaddingException, and reaching the next line means it did not.
		String hex = Cipher.encode(new Cipher("ABCDEF0123456789").encrypt("com.lorneto.offersbhen"));
		assertTrue(hex.matches("[0-9a-f]+"));
		assertArrayEquals("com.lorneto.offersbhen".getBytes(StandardCharsets.UTF_8),
				new Cipher("ABCDEF0123456789").decrypt(hex));
		try {
			new Cipher("0123456789ABCDEF").decrypt(hex);
			throw new AssertionError("decrypted with another key");
		} catch (javax.crypto.BadPaddingException expected) {
		}
	}

	@Test
	public void shortReplyKeepsLaterSettingsAndUndecryptableShowsError() throws Exception {
		// The server is stopped so the splash settles in error and its own fetch cannot overwrite
		// the values preset below.
		AppDriver.startServer();
		AppDriver.server.stop();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.waitFor(() -> status(splash).equals(splash.getString(R.string.con_error)));
		AppConfig.remoteVersion = "2.0";
		AppConfig.adUnitBanner = "9/9";
		AppConfig.adsEnabled = true;
		AppConfig.interstitialState = 0;
		AppConfig.initSession();
		// The reply "0,1,1,1" under the session key turns ads off, fullscreen on and interstitial
		// state 1. The short reply leaves version 2.0 and the banner unit as preset, apart from
		// the added "ca-app-pub-" prefix, and then starts MainTab.
		new AppConfig().parseConfig(Cipher.encode(new Cipher(AppConfig.sessionKey).encrypt("0,1,1,1")), splash);
		assertFalse(AppConfig.adsEnabled);
		assertTrue(AppConfig.fullscreenEnabled);
		assertEquals(1, AppConfig.interstitialState);
		assertEquals("2.0", AppConfig.remoteVersion);
		assertEquals("ca-app-pub-9/9", AppConfig.adUnitBanner);
		assertEquals("com.lorneto.offersbhen.MainTab", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// Clearing the status shows that a reply under another key alone puts the error text back.
		splash.setStatus("");
		new AppConfig().parseConfig(Cipher.encode(new Cipher("0123456789ABCDEF").encrypt("1,1")), splash);
		assertEquals(splash.getString(R.string.con_error), status(splash));
	}

	@Test
	public void preferencesCountOpensFromTheSecondRun() {
		// Starting from 0 with firstRun true, the first load stores 1 and keeps firstRun. The
		// second reads 1, clears firstRun and stores 2.
		AppConfig.openCounter = 0;
		AppConfig.firstRun = true;
		AppConfig.loadPreferences(RuntimeEnvironment.getApplication());
		SharedPreferences prefs = AppConfig.mPrefs;
		assertTrue(AppConfig.firstRun);
		assertEquals(1, prefs.getInt("openCounter", 0));
		AppConfig.loadPreferences(RuntimeEnvironment.getApplication());
		assertFalse(AppConfig.firstRun);
		assertEquals(1, AppConfig.openCounter);
		assertEquals(2, prefs.getInt("openCounter", 0));
	}

	@Test
	public void longIpReplyIsCut() {
		// With a null activity, a what-2 message carrying a 40-character reply leaves clientIp 29
		// characters long.
		ResponseHandler handler = new ResponseHandler((android.app.Activity) null, "getIP", Looper.getMainLooper());
		handler.handleResult(Message.obtain(handler, 2, "1234567890123456789012345678901234567890"));
		assertEquals(29, AppConfig.clientIp.length());
	}
}
