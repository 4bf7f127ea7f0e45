// Stand-in for the Facebook Audience Network SDK's AdView (a service that can't run here): keeps the calls the app makes.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    /** Ads load only when a test sets this to true. */
    public static boolean fill = false;

    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // With fill false no callback fires, where the SDK answers with onAdLoaded or onError.
        if (!fill) {
            return;
        }
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void destroy() {
        loaded = false;
    }
}
