// Stand-in for the AdMob SDK's AdRequest (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() { }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            // The id is dropped; the SDK marks that device for test ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
