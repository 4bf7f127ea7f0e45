// Stand-in for the Google Analytics SDK's GoogleAnalytics (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() { }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        // The config resource is ignored and a fresh Tracker returned, where the SDK reads its
        // settings.
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) { }

    public void reportActivityStop(Activity activity) { }
}
