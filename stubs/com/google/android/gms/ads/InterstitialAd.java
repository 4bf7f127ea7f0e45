// Stand-in for the AdMob SDK's InterstitialAd (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** Ads load only when a test sets this to true. */
    public static boolean fill = false;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // With fill false no callback fires, where the SDK calls onAdFailedToLoad.
        if (!fill) {
            return;
        }
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    /** Test hook: the user closes the ad. */
    public void close() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
