// Stand-in for the Google Analytics SDK's Tracker (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Every hit sent, in order; a hit sent after setScreenName also holds "screenName". */
    public final List<Map<String, String>> hits = new ArrayList<>();

    private String screenName;
    private boolean advertisingIdCollection;

    Tracker() { }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        // Hits stay in this list and are never dispatched, where the SDK queues them for upload.
        hits.add(hit);
    }
}
