/*
 * Asks the user to confirm leaving the app, and offers rating it or opening the developer page on
 * the way out. Leaving goes through finishApp, which stops the shared image loader and finishes
 * MainTab and this screen; when an interstitial held by MainTab is loaded it is shown first, and
 * its close callbacks do the finishing. onCreate hooks those callbacks for the AdMob and Facebook
 * interstitials depending on AppConfig flags. The rate and developer-page choices, and any
 * exception while handling a press, are logged to Firebase Analytics as Exit events.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorneto.offersbhen.network.AppConfig;

public class ExitActivity extends Activity implements View.OnClickListener, InterstitialAdListener
{
	private FirebaseAnalytics analytics;

	/**
	 * afterAdClosed adds a 500 ms pause before finishing when called from an ad callback;
	 * exceptions are swallowed so the exit path does not throw.
	 */
	private void finishApp(boolean afterAdClosed) {
		try {
			if (MainTab.imageLoader != null)
				MainTab.imageLoader.stop();

			if(afterAdClosed)
				Thread.sleep(500);

			if (MainTab.instance != null)
				MainTab.instance.finish();
			finish();
		} catch(Exception e) { }
	}

	@Override public void onAdLoaded(Ad ad) { }
	@Override public void onInterstitialDisplayed(Ad ad) { }
	@Override public void onAdClicked(Ad ad) { }
	@Override public void onLoggingImpression(Ad ad) { }

	@Override public void onError(Ad ad, AdError adError) {
	}

	/**
	 * Closes MainTab and this screen right away when the Facebook interstitial is dismissed,
	 * without finishApp's pause.
	 */
	@Override public void onInterstitialDismissed(Ad ad) {
		MainTab.imageLoader.stop();
		MainTab.instance.finish(); finish();
	}

	@Override
	public void onClick(View v)
	{
		Bundle params = new Bundle();

		try {
			// Rate and our-apps first go back, then open the outside page, then finish the app;
			// yes finishes at once only when no interstitial could be shown.
			switch (v.getId()) {
				case R.id.layout_exit_no:
					onBackPressed();
					break;

				case R.id.layout_exit_rate:
					params.putString("Code", "Rate");
					analytics.logEvent("Exit", params);
					onBackPressed();
					openStore();
					finishApp(false);
					break;

				case R.id.layout_exit_ourapps:
					params.putString("Code", "OurApps");
					analytics.logEvent("Exit", params);
					onBackPressed();
					MainTab.instance.openDeveloperPage();
					finishApp(false);
					break;

				case R.id.layout_exit_yes:
					if (!showInterstitial()) {
						finishApp(false);
					}
					break;
			}
		} catch(Exception e) {
			// A failure is logged with the exception text as Code, and the app is still closed.
			params.putString("Code", e.toString());
			analytics.logEvent("Exit", params);
			finishApp(false);
		}
	}
	
	private void openStore()
	{
		// The market URI needs a store app; without one, ActivityNotFoundException sends the same
		// package id to the web store page.
		String store_url = getPackageName();
		Uri uri = Uri.parse("market://details?id="+store_url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	    	startActivity(intent);
	    } catch (ActivityNotFoundException e) 
	    {
	     startActivity(new Intent(Intent.ACTION_VIEW,
	       Uri.parse("http://play.google.com/store/apps/details?id="+store_url)));
	    }
	}

	private boolean showInterstitial() {
		// AdMob is tried first when showNative is set; Facebook only after that, and only if its
		// interstitial exists and is loaded. True tells onClick not to finish the app itself.
		if(AppConfig.showNative && MainTab.instance.adMobInterstitial.isLoaded()) {
			MainTab.instance.adMobInterstitial.show();
			return true;
		} else if (AppConfig.nativeEnabled && MainTab.instance.facebookInterstitial != null
				&& MainTab.instance.facebookInterstitial.isAdLoaded()) {
			MainTab.instance.facebookInterstitial.show();
			return true;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);

		analytics = FirebaseAnalytics.getInstance(this);
		
		// The AdMob close listener is set only when showNative is set and the app has been opened
		// at least 5 times. With nativeEnabled, this activity also listens to the Facebook
		// interstitial when MainTab has one.
		if(AppConfig.showNative && AppConfig.openCounter >= 5) {
			try{
				MainTab.instance.adMobInterstitial.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						finishApp(true);
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						finishApp(true);
					}
				});
		    	} catch (Exception e) { e.printStackTrace(); }
		}
		
		if(AppConfig.nativeEnabled && MainTab.instance.facebookInterstitial != null) {
			MainTab.instance.facebookInterstitial.setAdListener(this);
		}
		
		TextView txt_adwith_7 = findViewById(R.id.txt_adwith_7);
		txt_adwith_7.setTypeface(MainTab.typeface);
		
		TextView txt_exit_yes = findViewById(R.id.txt_exit_yes);
		txt_exit_yes.setTypeface(MainTab.typeface);
		
		TextView txt_exit_no = findViewById(R.id.txt_exit_no);
		txt_exit_no.setTypeface(MainTab.typeface);
		
		TextView txt_exit_ourapps = findViewById(R.id.txt_exit_ourapps);
		txt_exit_ourapps.setTypeface(MainTab.typeface);
		
		TextView txt_exit_rate = findViewById(R.id.txt_exit_rate);
		txt_exit_rate.setTypeface(MainTab.typeface);
		
		findViewById(R.id.layout_exit_no).setOnClickListener(this);
		findViewById(R.id.layout_exit_yes).setOnClickListener(this);
		findViewById(R.id.layout_exit_rate).setOnClickListener(this);
		findViewById(R.id.layout_exit_ourapps).setOnClickListener(this);
		
		// The rate row is made visible only after at least 5 opens, the same threshold that gates
		// the AdMob listener above.
		if(AppConfig.openCounter>=5)
			findViewById(R.id.layout_exit_rate).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
