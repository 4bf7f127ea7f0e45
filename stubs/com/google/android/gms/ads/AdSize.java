// Stand-in for the AdMob SDK's AdSize (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() { }
}
