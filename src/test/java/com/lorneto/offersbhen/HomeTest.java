/*
 * Drives MainTab under Robolectric against a local server that AppDriver starts before each test
 * and stops after. The tests cover the home offers list, the newest and stores tabs, the drawer
 * menu, and the back-button ways of leaving. Taps are simulated with performClick and
 * performItemClick. Screens they launch are checked as intents read from the Robolectric shadow,
 * and toasts are built by PlatformToastShadow. Some tests change static AppConfig fields and then
 * build a fresh MainTab, so the activity reads those values during setup.
 */
package com.lorneto.offersbhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorneto.offersbhen.model.Offer;
import com.lorneto.offersbhen.network.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home offers, newest, stores, the drawer menu and leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformToastShadow.class)
public class HomeTest {
	/**
	 * The activity under test. Several tests replace it with a freshly built MainTab, and later
	 * helper calls and asserts then act on the new instance.
	 */
	MainTab home;

	@Before
	public void launch() {
		AppDriver.startServer();
		home = AppDriver.launch();
	}

	@After
	public void stopServer() {
		AppDriver.server.stop();
	}

	/**
	 * Assumes the current fragment's list already has an adapter, so callers that switch tabs wait
	 * for the adapter before reading row 0.
	 */
	private String firstOfferTitle() {
		return ((Offer) home.currentFragment.offersList.getAdapter().getItem(0)).title;
	}

	@Test
	public void homeListsOffersAndTapOpensOffer() {
		ListView list = home.currentFragment.offersList;
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Weekly Deals", firstOfferTitle());
		// Position 1 is the second row, and offer id 102 must arrive in the "selected_offer" extra
		// of the OfferActivity intent.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(OfferActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("102", ((Offer) started.getSerializableExtra("selected_offer")).id);
	}

	@Test
	public void newestTabReloadsInNewestOrderAndHomeGoesBack() {
		home.findViewById(R.id.layout_newest_offers).performClick();
		// Switching tabs loads the list asynchronously, so the test polls until the new fragment's
		// list and adapter exist before reading the first title.
		AppDriver.waitFor(() -> home.currentFragment.offersList != null
				&& home.currentFragment.offersList.getAdapter() != null);
		assertEquals("Ramadan Basket", firstOfferTitle());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_newest2).getVisibility());

		home.findViewById(R.id.layout_home2).performClick();
		AppDriver.waitFor(() -> home.currentFragment.offersList != null
				&& home.currentFragment.offersList.getAdapter() != null);
		assertEquals("Weekly Deals", firstOfferTitle());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home).getVisibility());
	}

	@Test
	public void storesTabListsStoresAndTapOpensStoreOffers() {
		home.findViewById(R.id.layout_main_bar_aswaq).performClick();
		AppDriver.waitFor(() -> home.getFragmentManager().findFragmentById(R.id.layout_main_container) instanceof StoresFragment);
		StoresFragment stores = (StoresFragment) home.getFragmentManager().findFragmentById(R.id.layout_main_container);
		AppDriver.waitFor(() -> stores.storesList.getAdapter() != null);
		// Row 1 shows the store name with its offer count in brackets. The tap must pass market id
		// 12 and the bare name, without the count, to CompOffersActivity.
		assertEquals("Home Center (3)", stores.storesList.getAdapter().getItem(1));
		stores.storesList.performItemClick(null, 1, 1);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(CompOffersActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("12", started.getStringExtra("market_id"));
		assertEquals("Home Center", started.getStringExtra("market_name"));
	}

	@Test
	public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
		View pane = home.findViewById(R.id.drawerPane);
		ListView items = home.findViewById(R.id.navList);
		assertEquals(View.GONE, pane.getVisibility());
		home.findViewById(R.id.layout_main_bar_slide).performClick();
		assertEquals(View.VISIBLE, pane.getVisibility());
		// the server's version 2.1 differs from the app's 2.0: "update" is listed
		assertEquals(7, items.getAdapter().getCount());
		// Position 1 opens settings, and the pane must be hidden again after the tap.
		items.performItemClick(null, 1, 1);
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, pane.getVisibility());

		// Positions 3, 4 and 6 are share (a chooser intent), rate (the store details link) and the
		// about screen. These positions hold only while the update item is listed.
		items.performItemClick(null, 3, 3);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		items.performItemClick(null, 4, 4);
		assertEquals("market://details?id=com.lorneto.offersbhen", shadowOf(home).getNextStartedActivity().getDataString());
		items.performItemClick(null, 6, 6);
		assertEquals(AdWithUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAnUpdateLaterItemsShiftUp() {
		// Equal versions drop the update item, leaving 6 entries, so position 4 now opens a store
		// search instead of the details page. MainTab is rebuilt after the change so its menu
		// reflects it.
		AppConfig.remoteVersion = AppConfig.appVersion;
		MainTab current = Robolectric.buildActivity(MainTab.class).setup().get();
		ListView items = current.findViewById(R.id.navList);
		assertEquals(6, items.getAdapter().getCount());
		items.performItemClick(null, 4, 4);
		assertTrue(shadowOf(current).getNextStartedActivity().getDataString().startsWith("market://search"));
	}

	@Test
	public void backTwiceLeavesWhenNothingIsDue() {
		// The first press only shows the press-again toast. With no rate dialog due, the second
		// press finishes the activity.
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit_press_again), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());

		// both native flags on: MainTab loads only AdMob's interstitial, and leaving still exits
		AppConfig.nativeEnabled = true;
		MainTab both = Robolectric.buildActivity(MainTab.class).setup().get();
		both.onBackPressed();
		both.onBackPressed();
		assertTrue(both.isFinishing());
	}

	private Dialog rateDialogOnLeaving() {
		// Storing count 4 under "rate_dialog" before the double press makes the rating dialog
		// appear instead of leaving. The helper asserts that the dialog shows and the activity is
		// still alive.
		home.getSharedPreferences("rate_dialog", 0).edit().putInt("count", 4).commit();
		home.onBackPressed();
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertFalse(home.isFinishing());
		return dialog;
	}

	@Test
	public void dueRateDialogRatesHighToStoreAndLowToEmail() {
		Dialog dialog = rateDialogOnLeaving();
		((android.widget.RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5);
		dialog.findViewById(R.id.btn_rate_submit).performClick();
		// A rating of 5 opens the store details page, read from the application's shadow. After
		// that, showAfter(5) must return false because the app is marked rated.
		assertEquals("market://details?id=com.lorneto.offersbhen", shadowOf(home.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(home.isFinishing());
		// rated: never shown again
		assertFalse(new rating.RateDialog(home, "x@example.com").showAfter(5));

		// The first MainTab has finished, so a new one is built. Clearing "rated" lets the dialog
		// return, and a rating of 2 then starts a mailto intent instead.
		home = Robolectric.buildActivity(MainTab.class).setup().get();
		home.getSharedPreferences("rate_dialog", 0).edit().putBoolean("rated", false).commit();
		dialog = rateDialogOnLeaving();
		((android.widget.RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(2);
		dialog.findViewById(R.id.btn_rate_submit).performClick();
		assertEquals("mailto:feedback@apps.example", shadowOf(home.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateDialogLaterLeavesAndDismissStays() {
		// Dismiss keeps the activity open while "later" finishes it. Each helper call rewrites the
		// count and presses back twice on the same home.
		rateDialogOnLeaving().findViewById(R.id.btn_rate_dismiss).performClick();
		assertFalse(home.isFinishing());
		rateDialogOnLeaving().findViewById(R.id.btn_rate_later).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void loadedInterstitialShowsOnLeavingAndItsDismissalExits() {
		AppConfig.showNative = false;
		AppConfig.nativeEnabled = true;
		// With fill set, the Facebook interstitial loads, so leaving shows it and only its
		// dismissal finishes MainTab. The finally block clears fill so later tests get no ad.
		com.facebook.ads.InterstitialAd.fill = true;
		try {
			home = Robolectric.buildActivity(MainTab.class).setup().get();
			home.onBackPressed();
			home.onBackPressed();
			assertFalse(home.isFinishing());
			home.facebookInterstitial.dismiss();
			assertTrue(home.isFinishing());
		} finally {
			com.facebook.ads.InterstitialAd.fill = false;
		}
	}
}
