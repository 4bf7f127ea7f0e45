// Stand-in for the AdMob SDK's AdListener (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdOpened() { }
    public void onAdClicked() { }
    public void onAdClosed() { }
    public void onAdLeftApplication() { }
}
