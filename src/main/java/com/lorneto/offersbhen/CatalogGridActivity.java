/*
 * Shows the pages of one offer as a grid of rounded thumbnails and reopens the page viewer at the
 * tapped page. The offer arrives serialized in the starting intent, and its id and pageCount size
 * the grid adapter. A banner is loaded only when banners are enabled and enough minutes have
 * passed since the last saved banner click; loadBanner then chooses a Facebook or an AdMob banner
 * from shared AppConfig state. Lifecycle callbacks pause, resume and destroy whichever ad views
 * were created, and report start and stop to Google Analytics.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorneto.offersbhen.adapter.ImageGridAdapter;
import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.model.Offer;

public class CatalogGridActivity extends Activity
{
	private AdView adView;
	private com.facebook.ads.AdView facebookAdView;

	
	/**
	 * The container starts hidden and is shown only from an ad's loaded callback, so a failed or
	 * slow load leaves no empty space on screen.
	 */
	private void loadBanner() {
		final RelativeLayout bannerContainer = findViewById(R.id.FBADContainer2);
		bannerContainer.setVisibility(View.GONE);
		try{
			// Both branches read bannerState before any ad callback can change it, so one call
			// starts at most one banner: Facebook when bannerState is 1 and bannerFlag is set,
			// AdMob when bannerState is 0.
			if (AppConfig.bannerState == 1 && AppConfig.bannerFlag) {
				boolean isTablet = getResources().getBoolean(R.bool.isTablet);
				if (isTablet)
					facebookAdView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
				else
					facebookAdView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

				bannerContainer.addView(facebookAdView);
				facebookAdView.loadAd();

				facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
					@Override
					public void onAdClicked(Ad ad) {
					}

					@Override
					public void onAdLoaded(Ad ad) {
						bannerContainer.setVisibility(View.VISIBLE);
					}

					// A Facebook failure sets the shared bannerState to 0, so a later loadBanner
					// call on any screen takes the AdMob branch.
					@Override
					public void onError(Ad ad, AdError adError) {
						bannerContainer.setVisibility(View.GONE);
						AppConfig.bannerState = 0;
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
			}
			if (AppConfig.bannerState == 0 && AppConfig.bannersEnabled) {
				adView = new AdView(this);
				adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				adView.setAdUnitId(AppConfig.adUnitBanner);
				bannerContainer.addView(adView);

				adView.setAdListener(new com.google.android.gms.ads.AdListener() {

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						bannerContainer.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdOpened()
					{
						super.onAdOpened();
						// With maxClicks above 0, a click stamps the time, saves it through
						// MainTab.instance and hides the banner; onCreate then skips banners until
						// more than maxClicks whole minutes have passed.
						if(AppConfig.maxClicks > 0) {
							AppConfig.lastBannerAdClick = System.currentTimeMillis();
							AppConfig.savePreferences(MainTab.instance);
							bannerContainer.setVisibility(View.GONE);
						}
						AppConfig.sendClickLog("CatalogGridBanner");						
					}
				});

				AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
				adView.loadAd(request);				
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		finally{
			// Sitting in finally, toggleBannerState runs whichever branch ran, and also when one
			// of them throws.
			AppConfig.toggleBannerState();
		}
	}

	GridView gridView;
	private Offer selectedOffer;
	private Tracker tracker;
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_grid);

		try{
			tracker = ((OffersApplication)getApplication()).getTracker();
			tracker.setScreenName("All Photos Screen");
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Integer division floors to whole minutes: a click 119 seconds ago gives 1, so with
		// maxClicks 1 no banner loads until 120 seconds have passed.
		long minutes = (System.currentTimeMillis()-AppConfig.lastBannerAdClick)/(1000*60);
		if(AppConfig.bannersEnabled && minutes > AppConfig.maxClicks)
			loadBanner();

		Intent nextIntent = getIntent();
		// selectedOffer has to be present, because its id and pageCount are read below.
		selectedOffer = (Offer) nextIntent.getSerializableExtra("selected_offer");
		
		// Missing URIs and failed loads fall back to local drawables; images are cached in memory
		// and on disk and drawn with a corner radius of 20.
		final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageForEmptyUri(R.drawable.ic_empty);
		optionsBuilder.showImageOnFail(R.drawable.ic_error);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(true);
		optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20));
		final DisplayImageOptions options = optionsBuilder.build();
		
		TextView txt_photos_grid_title = findViewById(R.id.txt_photos_grid_title);
		txt_photos_grid_title.setTypeface(MainTab.typeface);
		
		gridView = findViewById(R.id.gridView1);
		gridView.setAdapter(new ImageGridAdapter(this, selectedOffer.id, selectedOffer.pageCount, options));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// This grid and the open CatalogActivity, reached through its static instance, are
				// both finished before a fresh CatalogActivity starts, so the tapped grid index
				// becomes its page index.
				finish();
				CatalogActivity.instance.finish();

				Intent i = new Intent(CatalogGridActivity.this, CatalogActivity.class);
				i.putExtra("curPageIndex", position);
				i.putExtra("selected_offer", selectedOffer);
				startActivity(i);
			}
		});
	}
	
	/**
	 * adView is null unless loadBanner took the AdMob branch, hence the null checks here and in
	 * onResume and onDestroy.
	 */
	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (facebookAdView != null)
			facebookAdView.destroy();
		super.onDestroy();
	}
	
	  @Override
	  protected void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
}
