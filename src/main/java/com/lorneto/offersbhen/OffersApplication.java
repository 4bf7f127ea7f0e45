/*
 * Lazily builds one analytics Tracker from R.xml.app_tracker with advertising-ID collection on.
 * The synchronized getter lets concurrent first calls share a single instance; if building throws,
 * it returns null and tries again on the next call.
 */
package com.lorneto.offersbhen;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class OffersApplication extends Application {

	private Tracker tracker;

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			try {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				tracker = analytics.newTracker(R.xml.app_tracker);
				tracker.enableAdvertisingIdCollection(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return tracker;
	}
}
