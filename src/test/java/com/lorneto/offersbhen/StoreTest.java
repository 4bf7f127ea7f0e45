/*
 * Setup opens Home Center's offers by tapping row 1 on the stores tab, then the tests check the
 * store's offer list, its branches and the map. The fixed 360x640 mdpi qualifiers give rows
 * measurable screen positions and widths, which assertRowsStacked depends on. Each screen is
 * reached by a click plus AppDriver.next, and the tests wait on adapters and heights because these
 * fill in asynchronously.
 */
package com.lorneto.offersbhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lorneto.offersbhen.model.Offer;
import com.lorneto.offersbhen.network.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A store's offers, its branches and the map, from a store tapped on the stores tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StoreTest {
	CompOffersActivity store;

	@Before
	public void openHomeCenter() {
		AppDriver.startServer();
		MainTab home = AppDriver.launch();
		home.findViewById(R.id.layout_main_bar_aswaq).performClick();
		AppDriver.waitFor(() -> home.getFragmentManager().findFragmentById(R.id.layout_main_container) instanceof StoresFragment);
		StoresFragment stores = (StoresFragment) home.getFragmentManager().findFragmentById(R.id.layout_main_container);
		AppDriver.waitFor(() -> stores.storesList.getAdapter() != null);
		stores.storesList.performItemClick(null, 1, 1);
		store = AppDriver.next(home);
		AppDriver.waitFor(() -> store.offersList.getAdapter() != null);
	}

	@After
	public void stopServer() {
		AppDriver.server.stop();
	}

	/**
	 * The row index is a laid-out child position, not an adapter position.
	 */
	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Every row lies on the 360x640 screen, one under the other. */
	private static void assertRowsStacked(RecyclerView list) {
		// The at array receives the screen x and y, and bottom holds the previous row's lower
		// edge. Each row must start at x 0 at or below that edge, be 360 wide, and end by 640.
		int[] at = new int[2];
		int bottom = 0;
		for (int row = 0; row < list.getChildCount(); row++) {
			list.getChildAt(row).getLocationOnScreen(at);
			assertTrue("row " + row + " at " + at[0] + "," + at[1], at[0] == 0 && at[1] >= bottom
					&& list.getChildAt(row).getWidth() == 360 && at[1] + list.getChildAt(row).getHeight() <= 640);
			bottom = at[1] + list.getChildAt(row).getHeight();
		}
	}

	@Test
	public void storeOffersListWithTheAdRowAndTapOpensTheCatalogue() {
		assertEquals("Offers of Home Center (3)", ((TextView) store.findViewById(R.id.txt_title)).getText().toString());
		RecyclerView list = store.offersList;
		// Four children are three offers plus the ad row at index 2, a RelativeLayout. Tapping
		// child 3 therefore opens the third offer, 203.
		assertEquals(4, list.getChildCount());
		assertEquals("Summer Furniture", text(list, 0, R.id.txt_row_offer_title));
		assertEquals("2024-04-20 - 2024-05-31", text(list, 0, R.id.txt_row_offer_dates));
		assertTrue(list.getChildAt(2) instanceof RelativeLayout);
		// The test waits for the last row's height so positions are measured after layout.
		AppDriver.waitFor(() -> list.getChildAt(3).getHeight() > 0);
		assertRowsStacked(list);
		list.getChildAt(3).performClick();
		CatalogActivity catalog = AppDriver.next(store);
		Offer offer = (Offer) catalog.getIntent().getSerializableExtra("selected_offer");
		assertEquals("203", offer.id);
		assertEquals("Home Center Offers of", ((com.github.clans.fab.FloatingActionButton)
				catalog.findViewById(R.id.menu_btn_markets)).getLabelText());
		catalog.findViewById(R.id.menu_btn_branches).performClick();
		// The catalogue's branches button passes the same market id 12 on.
		assertEquals("12", shadowOf(catalog).getNextStartedActivity().getStringExtra("market_id"));
	}

	@Test
	public void withoutTheBannerRowsMapStraightToOffers() {
		AppConfig.showBanner = false;
		// The banner is off and showOffers is handed a one-record reply. Child 2 now opens offer
		// 203 directly, so no ad row offsets the positions.
		store.showOffers("1#999#Only#d#2#2024-01-01#2024-01-02#999.jpg#details/999");
		RecyclerView list = store.offersList;
		assertEquals(4, list.getChildCount());
		list.getChildAt(2).performClick();
		assertEquals("203", ((Offer) shadowOf(store).getNextStartedActivity().getSerializableExtra("selected_offer")).id);
	}

	@Test
	public void branchesListAndTapShowsTheBranchOnTheMap() {
		store.findViewById(R.id.img_offers_branches).performClick();
		BranchesActivity branches = AppDriver.next(store);
		AppDriver.waitFor(() -> branches.branchesView.getAdapter() != null);
		assertEquals(2, branches.branchesView.getChildCount());
		assertEquals("Home Center Manama", text(branches.branchesView, 0, R.id.txt_branch_name));
		assertEquals("Home Center Sitra", text(branches.branchesView, 1, R.id.txt_branch_name));
		AppDriver.waitFor(() -> branches.branchesView.getChildAt(1).getHeight() > 0);
		assertRowsStacked(branches.branchesView);
		branches.branchesView.getChildAt(0).performClick();
		AddressMapActivity mapScreen = AppDriver.next(branches);
		// The map arrives through a callback, so a one-element array carries it out of the lambda
		// while the test polls. It then expects one marker for the tapped branch, the camera on
		// its coordinates at zoom 15, and a coarse location permission request.
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) mapScreen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		AppDriver.waitFor(() -> map[0] != null);
		assertEquals(1, map[0].getMarkers().size());
		assertEquals("Home Center Manama", map[0].getMarkers().get(0).getTitle());
		assertEquals(new LatLng(26.2235, 50.5876), map[0].getCameraPosition().target);
		assertEquals(15f, map[0].getCameraPosition().zoom, 0f);
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
				shadowOf(mapScreen).getLastRequestedPermission().requestedPermissions[0]);
	}
}
