// Stand-in for the Facebook Audience Network SDK's AdListener (a service that can't run here): keeps the calls the app makes.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
