// Stand-in for the Google Maps SDK's OnMapReadyCallback (a service that can't run here): keeps the calls the app makes.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
