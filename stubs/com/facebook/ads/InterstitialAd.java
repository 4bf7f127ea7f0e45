// Stand-in for the Facebook Audience Network SDK's InterstitialAd (a service that can't run here): keeps the calls the app makes.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    /** Ads load only when a test sets this to true. */
    public static boolean fill = false;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // With fill false neither onAdLoaded nor onError is called, though the SDK answers every
        // load with one of them.
        if (!fill) {
            return;
        }
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
    }

    /** Test hook: the user dismisses the ad. */
    public void dismiss() {
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        loaded = false;
    }
}
