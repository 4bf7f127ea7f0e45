/*
 * Shows one named place on a Google map. onCreate reads the place's coordinates and name from the
 * launching intent, then asks the map fragment for its map asynchronously; onMapReady adds a
 * marker there, turns on map layers and zooms in. The title and position fields carry the intent
 * data from onCreate to the map callback, so they are set before the map request is made.
 */
package com.lorneto.offersbhen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class AddressMapActivity extends Activity implements Thread.UncaughtExceptionHandler, OnMapReadyCallback{

	/**
	 * Written once in onCreate and read only in onMapReady.
	 */
	String title;
	LatLng position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		Intent intent = getIntent();
		// Extra keys are read as spelled here, including "longtude", so a sender must use exactly
		// these keys.
		String lat = intent.getStringExtra("latitude");
		String lng = intent.getStringExtra("longtude");
		title = intent.getStringExtra("name");
		
		
		// Coordinates arrive as strings; a missing or non-numeric extra makes parseDouble throw,
		// which ends onCreate before the map is requested.
		double latVal = Double.parseDouble(lat);
		double lngVal = Double.parseDouble(lng);
		
		position = new LatLng(latVal, lngVal);
		
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// onMapReady is called later, once the map exists, with this activity as the callback.
		mapFragment.getMapAsync(this);
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UNCAUGHT EXP", "Map Activity");
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		googleMap.addMarker(new MarkerOptions().position(position).title(title).snippet(title));
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// The my-location layer is switched on only when coarse location is already granted;
		// otherwise a request with code 1000 is made and this map is left without that layer.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is missing and must be requested.
        	ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);

        }
		else
		{
			googleMap.setMyLocationEnabled(true);
		}
		
		googleMap.setTrafficEnabled(true);
		googleMap.setIndoorEnabled(true);
		googleMap.setBuildingsEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		// Zoom level 15 shows roughly street level; the camera animates from its default view to
		// the marker.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		
	}


	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}

}
