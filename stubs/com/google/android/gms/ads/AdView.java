// Stand-in for the AdMob SDK's AdView (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    /** Ads load only when a test sets this to true. */
    public static boolean fill = false;

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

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

    public void destroy() {
        loaded = false;
    }

    public void pause() { }

    public void resume() { }
}
