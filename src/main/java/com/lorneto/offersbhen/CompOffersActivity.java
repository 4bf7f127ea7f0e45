/*
 * Lists the offers of one market, whose id and name come from the starting intent. onCreate sets
 * up a single-column list, image options and an optional banner, makes sure a session key exists,
 * then posts the token, session key and market id to the server with a handler bound to this
 * activity. showOffers parses the '#'-separated reply into Offer objects, titles the screen with
 * the market name and count, and attaches an OffersAdapter. Tapping the branches image opens
 * BranchesActivity for the same market, and an item click opens CatalogActivity at page 0 for the
 * chosen offer.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorneto.offersbhen.adapter.OffersAdapter;
import com.lorneto.offersbhen.network.HttpRequestTask;
import com.lorneto.offersbhen.network.ResponseHandler;
import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.model.Offer;

import java.util.Vector;

public class CompOffersActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	RecyclerView offersList;
	String marketId, marketName;
	/**
	 * Built as a field initializer, so the handler exists before onCreate passes it to
	 * HttpRequestTask.
	 */
	ResponseHandler handler = new ResponseHandler(this, "comp_offers", Looper.getMainLooper());
	/**
	 * The list only grows: each showOffers call appends, so the title count and adapter cover
	 * every record parsed so far.
	 */
	public Vector<Offer> offers = new Vector<Offer>();
	DisplayImageOptions displayOptions;

	private AdView adView;
	/**
	 * The same banner choice as the catalog grid screen, but the Facebook view stays local, so
	 * only the AdMob view is paused, resumed and destroyed with this activity.
	 */
	private void loadBanner() {
		final RelativeLayout bannerContainer = findViewById(R.id.FBADContainer1);
		bannerContainer.setVisibility(View.GONE);
		try {
			if (AppConfig.bannerState == 1 && AppConfig.bannerFlag) {
				com.facebook.ads.AdView facebookAdView;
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

			if(AppConfig.bannerState == 0 && AppConfig.bannersEnabled) {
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
						// With maxClicks above 0, a click stamps and saves the time and hides the
						// banner; that stamp feeds the minutes check in onCreate.
						if(AppConfig.maxClicks > 0) {
							AppConfig.lastBannerAdClick = System.currentTimeMillis();
							AppConfig.savePreferences(MainTab.instance);
							bannerContainer.setVisibility(View.GONE);
						}
						AppConfig.sendClickLog("SelectedStoreBanner");
					}
				});

				AdRequest request = new AdRequest.Builder().build();
				adView.loadAd(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			AppConfig.toggleBannerState();
		}
	}
	public void showOffers(String s)
	{
		// Any exception, such as a missing view, is swallowed, leaving the list without a new
		// adapter.
		try
		{
			// Hiding the progress view comes first, so it disappears even if parsing then fails.
			findViewById(R.id.progress_comp_offers).setVisibility(View.GONE);
			// '#'-separated response: records of eight fields each, starting at index 1
			String offers_array[] = s.split("#");
			// Index 0 is the text before the first '#' and is skipped. Records start at 1, 9, 17
			// and so on. A final record with fewer than eight fields is left out.
			for(int i=1; i+7<offers_array.length; i=i+8)
			{
				Offer offer = new Offer();
				offer.id = offers_array[i];
				offer.title = offers_array[i+1];
				offer.description = offers_array[i+2];
				// A page count that is not a number, such as an empty field, becomes 1, while "3"
				// becomes 3.
				try{
					offer.pageCount = Integer.parseInt(offers_array[i+3]);
				}catch(NumberFormatException e){
					offer.pageCount = 1;
				}
				offer.startDate = offers_array[i+4];
				offer.endDate = offers_array[i+5];
				offer.imageUrl = offers_array[i+6];
				offer.detailsUrl = offers_array[i+7];
				offer.marketId = marketId;
				offer.marketName = marketName;
				offers.add(offer);
			}
			TextView txt_title = findViewById(R.id.txt_title);
			// The title reads as the src_offers string, a space, the market name and the offer
			// count in parentheses.
			txt_title.setText(getResources().getString(R.string.src_offers)+" "+marketName+" ("+offers.size()+")");
			OffersAdapter adapter = new OffersAdapter(this, offers, displayOptions);
			offersList.setAdapter(adapter);
		}
		catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId()== R.id.img_offers_branches)
		{
			Intent i = new Intent(CompOffersActivity.this, BranchesActivity.class);
			i.putExtra("market_id", marketId);
			i.putExtra("market_name", marketName);
			startActivity(i);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_offers);

		Intent starter = getIntent();
		marketId = starter.getStringExtra("market_id");
		marketName = starter.getStringExtra("market_name");

		try{
			Tracker tracker = ((OffersApplication)getApplication()).getTracker();
			tracker.setScreenName(marketName + " Offers Screen");
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		TextView txt_title = findViewById(R.id.txt_title);
		txt_title.setTypeface(MainTab.typeface);

		offersList = findViewById(R.id.recyclerView_offersList);
		// A GridLayoutManager with one span lays the items out as a plain vertical list.
		LinearLayoutManager layoutManager = new GridLayoutManager(this, 1);
		layoutManager.scrollToPosition(0);
		offersList.setLayoutManager(layoutManager);

		final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageForEmptyUri(R.drawable.ic_empty);
		optionsBuilder.showImageOnFail(R.drawable.ic_error);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(true);
		optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20));
		displayOptions = optionsBuilder.build();

		// Whole minutes since the last saved banner click; a banner is requested only once they
		// exceed maxClicks.
		long minutes = (System.currentTimeMillis()-AppConfig.lastBannerAdClick)/(1000*60);
		if(AppConfig.bannersEnabled && minutes > AppConfig.maxClicks)
			loadBanner();
		
		findViewById(R.id.img_offers_branches).setOnClickListener(this);
		
		// A null or empty sessionKey triggers initSession before the key is read into the request
		// below.
		if(AppConfig.sessionKey==null || AppConfig.sessionKey.length()==0)
			AppConfig.initSession();
		
		Uri.Builder builder = new Uri.Builder()
		.appendQueryParameter("pn", AppConfig.encryptedToken)
		.appendQueryParameter("mz", AppConfig.sessionKey)
		.appendQueryParameter("endd", "1")
		.appendQueryParameter("md", marketId);
		
		// The reply goes to the handler; the URL joins baseUrl, the url string resource and the
		// fixed script path.
		HttpRequestTask request = new HttpRequestTask(handler);
		request.post(AppConfig.baseUrl+getResources().getString(R.string.url)+"/andr/v2/comp_offers_en.php", builder);
		
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i;
		// With showBanner set, position 2 is ignored and later positions shift down by one, so
		// position 4 reads offers.get(3); otherwise the position is the index. Both cases open
		// CatalogActivity at page 0.
		if(AppConfig.showBanner)
		{
			if (position == 2)
				return;
			if (position >= 3)
				position--;
			i = new Intent(this, CatalogActivity.class);
		}else
			i = new Intent(this, CatalogActivity.class);

		i.putExtra("selected_offer", offers.get(position));
		i.putExtra("curPageIndex", 0);
		startActivity(i);
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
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
