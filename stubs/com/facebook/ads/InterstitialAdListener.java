// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (a service that can't run here): keeps the calls the app makes.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
