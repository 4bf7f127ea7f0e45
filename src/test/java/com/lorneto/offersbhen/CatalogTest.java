/*
 * Robolectric tests of the screens reached from the first offer at home. Before each test the
 * server starts, the app launches, row 0 is tapped and the resulting OfferActivity is kept; after
 * each test the server stops. Each test then drives the offer screen, or opens the catalogue
 * through openCatalog, and checks texts, started intents, permission handling, ad units and the
 * session counter. Expected values such as "Weekly Deals", four pages and market 11 come from the
 * default data file that startServer() loads.
 */
package com.lorneto.offersbhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorneto.offersbhen.model.Offer;
import com.lorneto.offersbhen.network.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Offer details, the catalogue and its pages grid, from an offer tapped at home. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
	OfferActivity offer;

	@Before
	public void openFirstOffer() {
		AppDriver.startServer();
		MainTab home = AppDriver.launch();
		// Row 0 is the offer with id 101, as the grid test later confirms through the reopened
		// catalogue.
		home.currentFragment.offersList.performItemClick(null, 0, 0);
		offer = AppDriver.next(home);
	}

	@After
	public void stopServer() {
		// Stopped after every test, because each test starts its own server.
		AppDriver.server.stop();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private CatalogActivity openCatalog() {
		// watch_layout is the tap target on the offer screen that starts the catalogue.
		offer.findViewById(R.id.watch_layout).performClick();
		return AppDriver.next(offer);
	}

	@Test
	public void offerShowsDetailsCountsTheViewAndOpensStoreOffers() {
		assertEquals("Weekly Deals", text(offer, R.id.txt_offer_d_title));
		assertEquals("4 pages", text(offer, R.id.txt_offerd_date));
		assertEquals("15 views", text(offer, R.id.txt_offerd_views));
		assertEquals("Offers of Fresh Market", text(offer, R.id.txt_comp_offers));
		// The page showed 15 views. The test waits for the server to record 16, one more from
		// opening this offer.
		AppDriver.waitFor(() -> AppDriver.server.views("101") == 16);
		// Waits for the offer's thumbnail to load before checking that the zoom icon is visible.
		AppDriver.waitFor(() -> offer.thumbnail != null);
		assertEquals(View.VISIBLE, offer.findViewById(R.id.img_offer_zoom).getVisibility());

		offer.findViewById(R.id.layout_offers).performClick();
		// Read at once without waiting, so this activity start happens synchronously within the
		// click.
		Intent started = shadowOf(offer).getNextStartedActivity();
		assertEquals(CompOffersActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("11", started.getStringExtra("market_id"));
	}

	@Test
	public void sharingToAMissingAppToastsAndToAnInstalledOneSharesThroughIt() {
		offer.findViewById(R.id.img_offshare_whats).performClick();
		// Nothing is registered for the WhatsApp button, so the toast with the share_whats_nf text
		// is expected.
		assertEquals(offer.getString(R.string.share_whats_nf), ShadowToast.getTextOfLatestToast());

		android.content.pm.ResolveInfo twitter = new android.content.pm.ResolveInfo();
		twitter.activityInfo = new android.content.pm.ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.ComposerActivity";
		// Registers a Twitter composer for image/jpeg sends, so Twitter sharing finds an installed
		// app.
		shadowOf(offer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);
		// Image sharing needs the loaded thumbnail, so the test waits for it first.
		AppDriver.waitFor(() -> offer.thumbnail != null);
		offer.findViewById(R.id.img_offshare_twit).performClick();
		// The started intent is a chooser that wraps the actual send intent in EXTRA_INTENT.
		Intent shared = shadowOf(offer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", shared.getPackage());
		assertEquals("image/jpeg", shared.getType());

		// The share-all button sends plain text instead of the image.
		offer.findViewById(R.id.img_offshare_all).performClick();
		assertEquals("text/plain", ((Intent) shadowOf(offer).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void catalogueArrowsAndIndicatorFollowThePage() {
		CatalogActivity catalog = openCatalog();
		// The indicator is one-based, so page index 0 reads "1 of 4", and the left arrow is hidden
		// on the first page.
		assertEquals("1 of 4", text(catalog, R.id.txt_indicator));
		assertEquals(View.GONE, catalog.findViewById(R.id.img_cat_left).getVisibility());
		catalog.findViewById(R.id.img_cat_right).performClick();
		assertEquals("2 of 4", text(catalog, R.id.txt_indicator));
		assertEquals(View.VISIBLE, catalog.findViewById(R.id.img_cat_left).getVisibility());
		// After a jump to index 3, pressing right still leaves "4 of 4": the arrow does not step
		// past the last page, and it is hidden there.
		catalog.pager.setCurrentItem(3);
		catalog.findViewById(R.id.img_cat_right).performClick();
		assertEquals("4 of 4", text(catalog, R.id.txt_indicator));
		assertEquals(View.GONE, catalog.findViewById(R.id.img_cat_right).getVisibility());
		// Child 0 is a pager page. The test waits until its image has loaded as a bitmap and
		// expects it to be 60 pixels wide.
		ImageView page = (ImageView) catalog.pager.getChildAt(0);
		AppDriver.waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
		assertEquals(60, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void menuOpensTheGridWhoseTapReopensTheCatalogueAtThatPage() {
		CatalogActivity catalog = openCatalog();
		FloatingActionMenu menu = catalog.findViewById(R.id.menu_yellow);
		// Opening the menu shows the shadow layer. Choosing thumbnails closes the menu before the
		// grid opens.
		menu.performClick();
		assertEquals(View.VISIBLE, catalog.findViewById(R.id.lay_cat_shadow).getVisibility());
		catalog.findViewById(R.id.menu_btn_thumbs).performClick();
		assertFalse(menu.isOpened());
		CatalogGridActivity grid = AppDriver.next(catalog);
		GridView pages = grid.findViewById(R.id.gridView1);
		// The grid has one cell per page, four here.
		assertEquals(4, pages.getAdapter().getCount());
		// Tapping index 2 closes both the grid and the catalogue, then opens a new catalogue at "3
		// of 4" that carries the same offer 101.
		pages.performItemClick(null, 2, 2);
		assertTrue(grid.isFinishing());
		assertTrue(catalog.isFinishing());
		CatalogActivity reopened = AppDriver.next(grid);
		assertEquals("3 of 4", text(reopened, R.id.txt_indicator));
		assertEquals("101", ((Offer) reopened.getIntent().getSerializableExtra("selected_offer")).id);
	}

	@Test
	public void menuOpensBranchesAndStoreOffers() {
		CatalogActivity catalog = openCatalog();
		catalog.findViewById(R.id.menu_btn_branches).performClick();
		// Branches opens with the offer's market id, and the markets button passes the market
		// name.
		Intent branches = shadowOf(catalog).getNextStartedActivity();
		assertEquals(BranchesActivity.class.getName(), branches.getComponent().getClassName());
		assertEquals("11", branches.getStringExtra("market_id"));
		catalog.findViewById(R.id.menu_btn_markets).performClick();
		assertEquals("Fresh Market", shadowOf(catalog).getNextStartedActivity().getStringExtra("market_name"));
	}

	@Test
	public void sharingThePageFetchesItsImageWithPermissionAndTextWithout() {
		CatalogActivity catalog = openCatalog();
		catalog.findViewById(R.id.menu_btn_shall).performClick();
		// Sharing the page first asks for storage permission with request code 1000.
		assertEquals(1000, shadowOf(catalog).getLastRequestedPermission().requestCode);
		shadowOf(catalog).getNextStartedActivity(); // the permission request itself
		// Permission denied: the page is shared as plain text instead.
		catalog.onRequestPermissionsResult(1000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("text/plain", ((Intent) shadowOf(catalog).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		// Permission granted: the page image is fetched and shared as a JPEG, and the kept bitmap
		// is 80 pixels high.
		shadowOf(catalog.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		catalog.findViewById(R.id.menu_btn_shall).performClick();
		// nextIntent waits here, because with permission the share starts only after the image
		// arrives.
		Intent chooser = AppDriver.nextIntent(catalog);
		assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertNotNull(catalog.shareBitmap);
		assertEquals(80, catalog.shareBitmap.getHeight());
	}

	@Test
	public void catalogueAsksForItsBannerAndInterstitialUnderTheirOwnUnits() {
		CatalogActivity catalog = openCatalog();
		// The banner is the first child of adMobViewContainer and must use the banner unit. The
		// interstitial, read from a private field, must use the interstitial unit.
		AdView banner = (AdView) ((android.view.ViewGroup) catalog.findViewById(R.id.adMobViewContainer)).getChildAt(0);
		assertEquals(AppConfig.adUnitBanner, banner.getAdUnitId());
		InterstitialAd back = ReflectionHelpers.getField(catalog, "adMobInterstitial");
		assertEquals(AppConfig.adUnitInterstitial, back.getAdUnitId());
	}

	@Test
	public void backClosesTheMenuFirstThenCountsASession() {
		CatalogActivity catalog = openCatalog();
		// Recorded first, because sessionCounter is static and other tests may already have
		// changed it.
		int sessions = AppConfig.sessionCounter;
		FloatingActionMenu menu = catalog.findViewById(R.id.menu_yellow);
		menu.performClick();
		// The first back press only closes the open menu. The second finishes the catalogue and
		// adds one session.
		catalog.onBackPressed();
		assertFalse(menu.isOpened());
		assertFalse(catalog.isFinishing());
		catalog.onBackPressed();
		assertTrue(catalog.isFinishing());
		assertEquals(sessions + 1, AppConfig.sessionCounter);
	}
}
