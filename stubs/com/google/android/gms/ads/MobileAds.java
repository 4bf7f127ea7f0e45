// Stand-in for the AdMob SDK's MobileAds (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() { }

    /**
     * Does nothing, where the SDK starts up here.
     */
    public static void initialize(Context context, String applicationId) { }

    public static void setAppMuted(boolean muted) { }
}
