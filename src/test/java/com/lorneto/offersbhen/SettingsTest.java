/*
 * Checks the drawer's settings and about screens and ExitActivity against a local server started
 * before each test. openFromDrawer taps a drawer row on the launched MainTab and returns the
 * activity built from the next started intent. Tests set static AppConfig flags and
 * InterstitialAd.fill themselves. Teardown clears fill so a loaded ad cannot leak into another
 * test.
 */
package com.lorneto.offersbhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorneto.offersbhen.network.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings and notifications, About and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	MainTab home;

	@Before
	public void launch() {
		AppDriver.startServer();
		home = AppDriver.launch();
	}

	@After
	public void stopServer() {
		InterstitialAd.fill = false;
		AppDriver.server.stop();
	}

	/**
	 * Position 1 is settings and 6 is about, as laid out while the update item is listed. The
	 * return type is inferred from the assignment, so a wrong position fails with a
	 * ClassCastException.
	 */
	private <T extends android.app.Activity> T openFromDrawer(int position) {
		((ListView) home.findViewById(R.id.navList)).performItemClick(null, position, position);
		return AppDriver.next(home);
	}

	@Test
	public void notificationChoiceIsSavedAndSubscribes() {
		// Launch subscribes to "global" with notifications on. Choosing off and pressing back
		// saves false under "notification" and unsubscribes, and choosing on again reverses both.
		assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
		SettingsActivity settings = openFromDrawer(1);
		assertTrue(((RadioButton) settings.findViewById(R.id.radioB_settings_on)).isChecked());
		((RadioButton) settings.findViewById(R.id.radioB_settings_off)).setChecked(true);
		settings.onBackPressed();
		assertEquals(settings.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
		assertFalse(AppConfig.mPrefs.getBoolean("notification", true));
		assertFalse(FirebaseMessaging.getInstance().topics.contains("global"));

		settings = openFromDrawer(1);
		assertTrue(((RadioButton) settings.findViewById(R.id.radioB_settings_off)).isChecked());
		((RadioButton) settings.findViewById(R.id.radioB_settings_on)).setChecked(true);
		settings.onBackPressed();
		assertTrue(AppConfig.mPrefs.getBoolean("notification", false));
		assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
	}

	@Test
	public void aboutRowsOpenTheirLinks() {
		AdWithUsActivity about = openFromDrawer(6);
		about.findViewById(R.id.layout_adwith_rate).performClick();
		assertEquals("market://details?id=com.lorneto.offersbhen", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.layout_adwith_ourProgs).performClick();
		// The our-programs link is read from home's shadow, while the rate and privacy links are
		// read from about's.
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
		about.findViewById(R.id.layout_adwith_privacy).performClick();
		assertEquals("http://publisher.example/privacy_en2.html", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitYesEndsTheAppAndNoGoesBack() {
		// An open count of 1 hides the rate row. "No" finishes only the exit screen, while "yes"
		// also finishes home.
		AppConfig.openCounter = 1;
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		assertEquals(View.GONE, exit.findViewById(R.id.layout_exit_rate).getVisibility());
		exit.findViewById(R.id.layout_exit_no).performClick();
		assertTrue(exit.isFinishing());
		assertFalse(home.isFinishing());

		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.layout_exit_yes).performClick();
		assertTrue(exit.isFinishing());
		assertTrue(home.isFinishing());

		// both native flags on: MainTab loads only AdMob's interstitial
		AppConfig.nativeEnabled = true;
		home = Robolectric.buildActivity(MainTab.class).setup().get();
		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.layout_exit_yes).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void fromTheFifthOpenExitRatesAndShowsALoadedInterstitialUntilClosed() {
		// With fill set and openCounter 5, the rebuilt home loads the AdMob interstitial. Pressing
		// "yes" then shows it, and nothing finishes until close() is called on it. The same count
		// makes the rate row visible.
		InterstitialAd.fill = true;
		AppConfig.openCounter = 5;
		home = Robolectric.buildActivity(MainTab.class).setup().get();
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.layout_exit_yes).performClick();
		assertFalse(exit.isFinishing());
		home.adMobInterstitial.close();
		assertTrue(exit.isFinishing());
		assertTrue(home.isFinishing());

		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		assertEquals(View.VISIBLE, exit.findViewById(R.id.layout_exit_rate).getVisibility());
		exit.findViewById(R.id.layout_exit_rate).performClick();
		assertEquals("market://details?id=com.lorneto.offersbhen", shadowOf(exit).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.layout_exit_ourapps).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
	}
}
