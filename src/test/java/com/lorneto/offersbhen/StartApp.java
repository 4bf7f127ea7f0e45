/*
 * Launches the app against the local server and prints a text picture of the home screen. It lists
 * each visible tab's label, marked selected when the tab is not clickable, followed by every
 * offer's title, store, page count and views. It asserts nothing, so it passes whenever launch and
 * the first list load succeed.
 */
package com.lorneto.offersbhen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorneto.offersbhen.model.Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp) and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppDriver.startServer();
		MainTab home = AppDriver.launch();
		StringBuilder screen = new StringBuilder("Home screen\n  tabs:");
		// The tabs are the siblings of layout_home, so its parent is walked, and each tab's first
		// child is cast to TextView as its label.
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.layout_home).getParent();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			if (tab.getVisibility() == View.VISIBLE)
				screen.append(" [").append(((TextView) ((ViewGroup) tab).getChildAt(0)).getText())
						.append(tab.isClickable() ? "]" : " (selected)]");
		}
		screen.append("\n  offers:\n");
		ListAdapter offers = home.currentFragment.offersList.getAdapter();
		for (int i = 0; i < offers.getCount(); i++) {
			Offer offer = (Offer) offers.getItem(i);
			screen.append("    ").append(offer.title).append(" - ").append(offer.marketName).append(", ")
					.append(offer.pageCount).append(" pages, ").append(offer.views).append(" views\n");
		}
		System.out.print(screen);
		AppDriver.server.stop();
	}
}
