/*
 * Shows one offer's pages in a swipeable ViewPager, with arrow buttons, a page counter and a
 * floating action menu that leads to thumbnails, branches, other offers of the market, or sharing
 * the current page. onCreate reads the offer and starting page from the intent, prepares
 * interstitial and banner ads when the shared AppConfig counters and click timestamps allow, and
 * sends the offer id to the server. Touching the pager reveals the menu, and a Timer posts back to
 * the main thread to hide it 3.5 seconds later unless it is open. Sharing first needs storage
 * permission and then fetches the page image through a ResponseHandler; without permission it
 * falls back to a text share.
 */
package com.lorneto.offersbhen;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorneto.offersbhen.adapter.OfferPagerAdapter;
import com.lorneto.offersbhen.model.Offer;
import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.network.HttpRequestTask;
import com.lorneto.offersbhen.network.ResponseHandler;

import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class CatalogActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, InterstitialAdListener, View.OnTouchListener {

	/**
	 * Replaced together by startHideTimer; a cancelled Timer can't take new tasks, so a fresh one
	 * is made on each call.
	 */
	Timer timer;
	TimerTask timerTask;
	
	FloatingActionMenu menu;
	/**
	 * Set in onCreate to the most recently created catalog screen, so other classes can reach it.
	 */
	public static CatalogActivity instance;
	ViewPager pager;
	
	private Offer offer;
	/**
	 * 0-based index of the page to open first, from the intent.
	 */
	public int currentPage;
	private InterstitialAd adMobInterstitial;
	private com.facebook.ads.InterstitialAd fbInterstitial;
	AdRequest adRequest;
	private Tracker tracker;
	
	public Bitmap shareBitmap;
	private ProgressDialog progressDialog;
	
	/**
	 * Holds the action a share was waiting on while the storage permission dialog was up, so
	 * onRequestPermissionsResult can resume it.
	 */
	String pendingAction = "";
	/**
	 * Created with the activity on the main thread, so runnables posted from the Timer thread run
	 * where views may be changed.
	 */
	final Handler uiHandler = new Handler();
	
	public void scheduleHideMenu()
	{
		// Only builds the task; startHideTimer is what schedules it.
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask.run executes on the Timer's own thread, so the menu is touched only
				// inside the posted runnable.
				uiHandler.post(new Runnable() {
					public void run() {
						// An open menu is not hidden; the countdown restarts for another 3.5
						// seconds instead.
						if(menu.isOpened()){
							startHideTimer();
						}else{
							menu.setVisibility(View.GONE);
						}
					}
				});
			}
		};
	}
	
	public void shareText(Intent share)
	{
		try{
			// Analytics failures are caught so they can't stop the share itself.
			tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share_Offer").setLabel(offer.id + " " + offer.marketName).build());
		}
		catch(Exception e){e.printStackTrace();}
		
		// The text share carries a link built from this offer id instead of an image.
		String detailsUrl = "http://offers-share.example/share/share.php?r=" + offer.id + "&pid=bh";
		
		share.setType("text/plain");
		
		share.putExtra(Intent.EXTRA_SUBJECT, offer.title);
		share.putExtra(Intent.EXTRA_TEXT, offer.title + "  " + getResources().getString(R.string.share_body) + " \n " + detailsUrl);
        
        startActivity(Intent.createChooser(share, getString(R.string.share_title2)));
	}
	
	public void shareImage(Intent share)
	{
		String storeListing = "http://play.google.com/store/apps/details?id=" + getPackageName();
        
        share.setType("image/jpeg");
		// The image is written into a new MediaStore entry so the receiving app can read it
		// through the returned content uri.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, offer.title);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
		    OutputStream outStream = getContentResolver().openOutputStream(uri);
		    // Quality 100 is the JPEG maximum. If opening or writing fails, the error is printed
		    // and the uri is still shared.
		    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		    outStream.close();
		} catch (Exception e) {
		    System.err.println(e.toString());
		}
        
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_SUBJECT, offer.title);
		share.putExtra(Intent.EXTRA_TEXT, offer.title + " \n " + getResources().getString(R.string.share_body2) + " \n  " + storeListing);
        
        startActivity(Intent.createChooser(share, getString(R.string.share_title)));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void startHideTimer()
	{
		// Each call cancels the previous Timer and its pending hide before creating a new one.
		if(timer != null)
			timer.cancel();
		timer = new Timer();
		
		scheduleHideMenu();
		
		// 3500 ms after the latest call, the task decides whether to hide the menu.
		timer.schedule(timerTask, 3500);
	}
	
	public void onBitmapReady(Bitmap image)
	{
	    // Expects the progress dialog shown by saveAndShareImage or onRequestPermissionsResult
	    // before the bitmap was requested.
	    progressDialog.dismiss();
		
		shareBitmap = image;
		
		Intent share = new Intent(Intent.ACTION_SEND);
        
		shareImage(share);
	}
	
	public void nextPage(View v)
	{
		if(pager.getCurrentItem() < offer.pageCount)
		pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}
	
	public void prevPage(View v)
	{
		// Item 0 is the first page, so Previous does nothing there.
		if(pager.getCurrentItem() > 0)
		pager.setCurrentItem(pager.getCurrentItem() - 1, true);
	}
	
	@Override
	public void onAdClicked(Ad ad) {
		
	}

	@Override
	public void onAdLoaded(Ad ad) {
		
	}

	@Override
	public void onBackPressed() {
		
		// An open menu consumes the back press by closing; only with it closed does the screen
		// exit.
		if(menu.isOpened())
		{
			menu.close(true);
		}
		else
		{
			// The ad check runs before sessionCounter is incremented, so it tests the count as it
			// was before this exit.
			showBackInterstitial();
			
			AppConfig.sessionCounter++;
			
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Any handled click first closes an open menu, then performs its action.
		if(menu.isOpened())
			menu.close(true);
		
		Intent intent;
		switch(v.getId())
		{
		case R.id.img_touch_zoom:
			findViewById(R.id.img_touch_zoom).setVisibility(View.GONE);
			break;
		case R.id.img_cat_left:
			prevPage(v);
			break;
		case R.id.img_cat_right:
			nextPage(v);
			break;
		case R.id.menu_btn_thumbs:
			intent = new Intent(this, CatalogGridActivity.class);
			// The whole offer is passed on as a Serializable extra.
			intent.putExtra("selected_offer", offer);
			startActivity(intent);
			break;
		case R.id.menu_btn_branches:
			intent = new Intent(this, BranchesActivity.class);
			intent.putExtra("market_id", offer.marketId);
			intent.putExtra("market_name", offer.marketName);
			startActivity(intent);
			break;
		case R.id.menu_btn_markets:
			intent = new Intent(this, CompOffersActivity.class);
			intent.putExtra("market_id", offer.marketId );
			intent.putExtra("market_name", offer.marketName);
			startActivity(intent);
			break;
		case R.id.menu_btn_shall:
			saveAndShareImage("share");
			break;
		}
	}
	
	private void saveAndShareImage(String action)
	{
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
		{
			// The action is parked here and resumed in onRequestPermissionsResult under the same
			// request code 1000.
			pendingAction = action;
			ActivityCompat.requestPermissions(this, new String[] {
				      Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
		else
		{
			// Cancelable, so the user can dismiss the wait if the download is slow.
			progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.wait), true);
			progressDialog.setCancelable(true);
			progressDialog.show();
			
			// Pager items are 0-based and image files 1-based: on item 2 the URL ends in the offer
			// id followed by "/3.jpg". The action name is given to the ResponseHandler along with
			// the main looper.
			String imgUrl = AppConfig.baseUrl + getResources().getString(R.string.offers_url) + offer.id + "/" + (pager.getCurrentItem() + 1) + ".jpg";
			
			HttpRequestTask task = new HttpRequestTask(new ResponseHandler(this, action, Looper.getMainLooper()));
			task.fetchBitmap(imgUrl);
		}
	}
	
	// Alternates between the Facebook and AdMob interstitials when both are enabled
	private void showBackInterstitial() {
		try
		{
			// Ads are considered only on every refreshInterval-th exit; with an interval of 3,
			// counts 0, 3 and 6 pass. An early return here still runs the finally block.
			if(AppConfig.sessionCounter % AppConfig.refreshInterval != 0)
				return;
			
			
			// An odd state is Facebook's turn. If its ad hasn't loaded, the state drops to 0 so
			// the AdMob branch below runs in the same call.
			if(AppConfig.fullscreenEnabled && AppConfig.interstitialState % 2 == 1)
			{
				if(fbInterstitial.isAdLoaded())
				{
					fbInterstitial.show();
				}
				else
				{
					AppConfig.interstitialState = 0;
				}
			}
			
			// An even state is AdMob's turn; nothing is shown while its ad isn't loaded.
			if(AppConfig.adsEnabled && AppConfig.interstitialState % 2 == 0)
			{
				if(adMobInterstitial.isLoaded())
					adMobInterstitial.show();
			}
		}
		catch(Exception e){e.printStackTrace();}
		finally
		{
			// Advancing only when both networks are enabled flips the turn for the next qualifying
			// exit; with one network the state stays put. Example: state 1 with Facebook not
			// loaded becomes 0, AdMob is tried, and the increment leaves 1 for next time.
			if(AppConfig.fullscreenEnabled && AppConfig.adsEnabled)
				AppConfig.interstitialState++;
		}
	}
	
	private void loadBannerAd() {
		try{
			// No banner on small screens
			if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
							Configuration.SCREENLAYOUT_SIZE_SMALL)
				return;
			
			final LinearLayout adContainer = findViewById(R.id.adMobViewContainer);
			
			// The container stays hidden until onAdLoaded reports a filled banner, so no empty
			// space shows.
			adContainer.setVisibility(View.GONE);
			AdView bannerView = new AdView(this);
			bannerView.setAdSize(AdSize.SMART_BANNER);
			bannerView.setAdUnitId(AppConfig.adUnitBanner);
			
			
			bannerView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adContainer.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAdOpened() {
					super.onAdOpened();

    				// When maxClicks is positive, the open time is stored and saved so onCreate
    				// holds back banners for that many minutes, and the banner is hidden at once.
    				if(AppConfig.maxClicks > 0)
    				{
	    				AppConfig.lastBannerAdClick = System.currentTimeMillis();
	    				// Saving uses MainTab.instance as the context.
	    				AppConfig.savePreferences(MainTab.instance);
	    				adContainer.setVisibility(View.GONE);
    				}
    				
    				AppConfig.sendClickLog("CatalogBanner");
				}
			});
			adContainer.addView(bannerView);
			
			// Requests built with a registered test device id are served test ads on that device.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("D463FE471DCAE875D4C3B808A2F8D633").build();
			bannerView.loadAd(adRequest);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	private void loadFbInterstitial() {
		try{
			// The placement id is read from AppConfig.contactUrl.
			fbInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.contactUrl);
			fbInterstitial.setAdListener(this);
	        
	        if (!fbInterstitial.isAdLoaded()) {
	        	fbInterstitial.loadAd();
	        }
		}catch(Exception e){}
	}

	/**
	 * Resetting the state to an even value hands the next back-press turn to AdMob.
	 */
	@Override
	public void onError(Ad ad, AdError error) {
		//interstitial error
		AppConfig.interstitialState = 0;
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}
	
	private void updateArrows(int index)
	{
		// The left arrow hides on page 0 and the right on page pageCount - 1; with a single page
		// both are hidden.
		View left = findViewById(R.id.img_cat_left);
		
		if(index == 0)
			left.setVisibility(View.GONE);
		else
			left.setVisibility(View.VISIBLE);
		
		if(index == offer.pageCount - 1)
			findViewById(R.id.img_cat_right).setVisibility(View.GONE);
		else
			findViewById(R.id.img_cat_right).setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageSelected(int position) {
		updateArrows(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll frame, so arrows and counter follow a page being dragged, not only
		// settled ones. The counter is 1-based: position 0 of 5 pages reads "1", the src_from
		// string, then "5".
		updateArrows(position);
		
		TextView pageIndicator = findViewById(R.id.txt_indicator);
		pageIndicator.setText("" + (position + 1) + " " + getResources().getString(R.string.src_from) + " " + offer.pageCount);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog);
		instance = this;
		
		try{
			OffersApplication application = (OffersApplication) getApplication();
	        tracker = application.getTracker(); 
	        tracker.setScreenName("Catalog Screen");
	        tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch(Exception e){e.printStackTrace();}
		
		// Minutes since the last interstitial click
		long diffAdMob = (System.currentTimeMillis() - AppConfig.lastAdClick) / (60 * 1000);
		
		// Interstitials are prepared only on exits that showBackInterstitial will use, and only
		// after more than maxAdsPerSession minutes since the last recorded click; a click 20
		// minutes ago with a limit of 15 passes.
		if(AppConfig.sessionCounter % AppConfig.refreshInterval == 0 && diffAdMob > AppConfig.maxAdsPerSession)
		{
			if(AppConfig.adsEnabled)
			{
				try{
					adMobInterstitial = new InterstitialAd(this);
					adMobInterstitial.setAdUnitId(AppConfig.adUnitInterstitial);
					adRequest = new AdRequest.Builder().build();
					adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
						
						@Override
						public void onAdClicked() {
							super.onAdClicked();
    	    				
    	    				// A positive maxAdsPerSession enables the cooldown; storing the click
    	    				// time makes later onCreate calls skip loading interstitials until it
    	    				// has passed.
    	    				if(AppConfig.maxAdsPerSession > 0)
    	    				{
	    	    				AppConfig.lastAdClick = System.currentTimeMillis();
	    	    				AppConfig.savePreferences(MainTab.instance);
    	    				}
							
    	    				AppConfig.sendClickLog("BackFullScreen");
						}
					});
					
					adMobInterstitial.loadAd(adRequest);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Facebook is loaded only on its odd-state turn, matching showBackInterstitial.
			if(AppConfig.fullscreenEnabled && AppConfig.interstitialState % 2 == 1)
				loadFbInterstitial();
		}
		
		Intent data = getIntent();
		// A missing page extra gives 0; the offer extra is required, since almost everything below
		// reads it.
		currentPage = data.getIntExtra("curPageIndex", 0);
		offer = (Offer) data.getSerializableExtra("selected_offer");
		
		findViewById(R.id.img_cat_left).setOnClickListener(this);
		findViewById(R.id.img_cat_right).setOnClickListener(this);
		findViewById(R.id.img_touch_zoom).setOnClickListener(this);
		findViewById(R.id.menu_btn_thumbs).setOnClickListener(this);
		findViewById(R.id.menu_btn_markets).setOnClickListener(this);
		findViewById(R.id.menu_btn_branches).setOnClickListener(this);
		findViewById(R.id.menu_btn_shall).setOnClickListener(this);
		findViewById(R.id.offerViewPager).setOnTouchListener(this);
		
        FloatingActionButton compOffFAB = findViewById(R.id.menu_btn_markets);
        compOffFAB.setLabelText(offer.marketName + " " + getString(R.string.src_offers));
        
        ((TextView)findViewById(R.id.txt_indicator)).setTypeface(MainTab.typeface);
        
        OfferPagerAdapter adapter = new OfferPagerAdapter(this, offer.pageCount, offer.id);
        
        pager = findViewById(R.id.offerViewPager);
        
        pager.addOnPageChangeListener(this);
        
        pager.setAdapter(adapter);
        // currentPage is not range-checked here; ViewPager itself limits the index to existing
        // items.
        pager.setCurrentItem(currentPage);
        
        // With one page the thumbnail grid adds nothing, so its button is hidden.
        if(offer.pageCount == 1)
        	findViewById(R.id.menu_btn_thumbs).setVisibility(View.GONE);
        
        long diffBanner = (System.currentTimeMillis() - AppConfig.lastBannerAdClick) / (60 * 1000);
        
	    if(AppConfig.bannersEnabled)
	    {
	       	// Same cooldown pattern as the interstitials: a banner loads only when more than
	       	// maxClicks minutes have passed since the last banner click.
	       	if(diffBanner > AppConfig.maxClicks)
		    loadBannerAd();
	    }
        
        menu = findViewById(R.id.menu_yellow);
        menu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
			
			@Override
			public void onMenuToggle(boolean isOpened) {
				// The shadow layer and full opacity mark an open menu; when closed, the menu drops
				// to 60% opacity.
				if(isOpened)
				{
					findViewById(R.id.lay_cat_shadow).setVisibility(View.VISIBLE);
					menu.setAlpha(1.0f);
				}else
				{
					findViewById(R.id.lay_cat_shadow).setVisibility(View.GONE);
					menu.setAlpha(0.6f);
				}
			}
		});
        
        // Sends the offer id to offviews.php; its handler gets no activity or action name.
        HttpRequestTask task = new HttpRequestTask(new ResponseHandler(Looper.getMainLooper()));
		task.fetchText(AppConfig.baseUrl + getResources().getString(R.string.url) + "/andr/offviews.php?d=" + offer.id);
	}

	@Override
	protected void onDestroy() {
		// Destroying the Facebook ad and cancelling the Timer stop ad callbacks and delayed hides
		// after the screen is gone.
		if(fbInterstitial != null)
			fbInterstitial.destroy();
		if(timer != null)
			timer.cancel();
		
		super.onDestroy();
	}

	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop reports bracket the period this screen is visible for GoogleAnalytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch(requestCode)
		{
		case 1000:
			// Granted, the download runs with the action saved in pendingAction; denied or
			// dismissed (empty results), the user still gets a text share with a link.
			if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
				progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.wait), true);
				progressDialog.setCancelable(true);
				progressDialog.show();
				
				String imgUrl = AppConfig.baseUrl + getResources().getString(R.string.offers_url) + offer.id + "/" + (pager.getCurrentItem() + 1) + ".jpg";
				
				HttpRequestTask task = new HttpRequestTask(new ResponseHandler(this, pendingAction, Looper.getMainLooper()));
				task.fetchBitmap(imgUrl);
			} else 
			{
				shareText(new Intent(Intent.ACTION_SEND));
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a touch while the menu is hidden reveals it and starts the countdown; touches while
		// it is visible don't restart it.
		if(menu.getVisibility() == View.GONE)
		{
			menu.setVisibility(View.VISIBLE);
			startHideTimer();
		}
		// Returning false leaves the event unconsumed, so the pager still swipes.
		return false;
	}
}
