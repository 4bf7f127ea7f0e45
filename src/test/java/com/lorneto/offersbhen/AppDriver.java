/*
 * Test helper that starts the offers server, points the app and the JVM's HTTP settings at it, and
 * drives activities under Robolectric. Tests call startServer first, then launch or next. waitFor
 * pumps the main looper so that posted work, such as handling responses, runs while background
 * fetches finish. The static server field is what tests stop afterwards.
 */
package com.lorneto.offersbhen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorneto.offersbhen.network.AppConfig;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import offersserver.OffersServer;

/**
 * Runs the app under Robolectric against the offers server's stand-in on 127.0.0.1: the start
 * code points AppConfig's server address at it, and the JVM's HTTP proxy too, so that the fixed
 * address of the IP echo reaches it.
 */
public final class AppDriver {
	public static OffersServer server;

	public static void startServer() {
		startServer("stubs/offersserver/offers.txt");
	}

	public static void startServer(String dataFile) {
		// Started on port 0; the actual port is read back through server.port() for both settings
		// below.
		server = OffersServer.start(dataFile, 0);
		// Ends with a slash because the app appends its paths straight after baseUrl.
		AppConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is checked on each pass, so a condition that never holds fails with "timed
		// out" after about ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Idling the main looper runs its posted messages, and the short sleep gives other
			// threads time between passes.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one. */
	public static Intent nextIntent(Activity from) {
		Intent[] started = new Intent[1];
		// The lambda stores the intent it finds in the one-element array, because a lambda cannot
		// assign a local variable.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits for the activity to start another one, and starts it the way Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent started = nextIntent(from);
		try {
			// The class comes from the intent's component name, and the same intent is passed on
			// so that its extras reach the new activity.
			Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
			return Robolectric.buildActivity(type, started).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches SplashActivity and follows it to the home screen, its offers listed. */
	public static MainTab launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainTab home = next(splash);
		// Returns only once the home fragment's list has an adapter, which showOffers sets after
		// parsing the response.
		waitFor(() -> home.currentFragment.offersList.getAdapter() != null);
		return home;
	}
}
