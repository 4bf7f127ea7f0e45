// Stand-in for the Facebook Audience Network SDK's AdSize (a service that can't run here): keeps the calls the app makes.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() { }
}
