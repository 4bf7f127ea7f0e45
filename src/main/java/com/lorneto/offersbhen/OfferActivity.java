/*
 * Shows one offer passed in the launching intent: fills in its title, market, page and view
 * counts, loads a rounded thumbnail, reports the view to the server, adds a banner ad and handles
 * share and navigation taps. onCreate builds displayOptions before calling loadThumbnail. The
 * image-loader callbacks store the loaded bitmap in thumbnail, and shareTo then uses it to choose
 * an image share over a text share. Share buttons go from onClick to shareTo, which picks a
 * matching installed app and hands off to shareImage or shareText. Analytics events go out along
 * the way through the tracker taken from OffersApplication.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorneto.offersbhen.model.Offer;
import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.network.HttpRequestTask;
import com.lorneto.offersbhen.network.ResponseHandler;

import java.io.OutputStream;
import java.util.List;

public class OfferActivity extends Activity implements
        ImageLoadingListener, View.OnClickListener {

    /**
     * Stays null until onLoadingComplete stores the bitmap; while it is null, every targeted share
     * falls back to shareText.
     */
    Bitmap thumbnail;

    DisplayImageOptions displayOptions;
    private AdView googleAdView;
    private com.facebook.ads.AdView facebookAdView;
    private Offer offer;
    private Tracker tracker;
    /**
     * Built when the activity is constructed and bound to the main looper, so the view-count reply
     * from onCreate's request is handled on the UI thread under the "OfferViews" tag.
     */
    ResponseHandler handler = new ResponseHandler(this, "OfferViews",
            Looper.getMainLooper());

    /**
     * Picks a banner from the shared AppConfig flags: Facebook when bannerState is 1 and
     * bannerFlag is set, Google when bannerState is 0 and bannersEnabled is set.
     */
    private void loadAds() {

        // The container stays hidden until a listener reports a loaded ad, so a failed or slow ad
        // never leaves an empty strip on screen.
        final RelativeLayout adContainer = findViewById(R.id.FBADContainer4);
        adContainer.setVisibility(View.GONE);
        try {
            if (AppConfig.bannerState == 1 && AppConfig.bannerFlag) {
                // The isTablet boolean resource chooses the 90-high banner size over the 50-high
                // one.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    facebookAdView = new com.facebook.ads.AdView(this,
                            "YOUR_FACEBOOK_PLACEMENT_ID",
                            com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                } else {
                    facebookAdView = new com.facebook.ads.AdView(this,
                            "YOUR_FACEBOOK_PLACEMENT_ID",
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                }
                adContainer.addView(facebookAdView);
                facebookAdView.loadAd();
                // On error the container is hidden again and bannerState is set to 0, which the
                // Google check reads on a later call.
                facebookAdView.setAdListener(new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adContainer.setVisibility(View.GONE);
                        AppConfig.bannerState = 0;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

            }

            // This check reads bannerState again, so it runs when the Facebook branch was skipped
            // or when that branch's error callback has already reset bannerState to 0.
            if (AppConfig.bannerState == 0 && AppConfig.bannersEnabled) {
                googleAdView = new AdView(this);
                googleAdView
                        .setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                googleAdView.setAdUnitId(AppConfig.adUnitBanner);
                adContainer.addView(googleAdView);
                googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Only a successful load reveals the container; the Google listener does
                        // not override the failure callbacks.
                        adContainer.setVisibility(View.VISIBLE);

                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                googleAdView.loadAd(adRequest);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if creating or loading a view throws, so the banner state is always
            // advanced once per call.
            AppConfig.toggleBannerState();
        }
    }

    /**
     * Returns true when an installed app accepting image/jpeg sends has a lowercase package or
     * activity name containing sn, and starts a share to the first such app; it returns false when
     * nothing matches, and onClick then shows a "not found" toast.
     */
    private boolean shareTo(String sn) {

        try {
            // Logged as "Share_Offer_" plus sn; a share that ends in shareText also logs
            // "Share_Offer", so, for example, "face" produces two events.
            tracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                    .setAction("Share_Offer_" + sn)
                    .setLabel(offer.id + " " + offer.marketName).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        boolean sharePossible = false;
        // The query uses the image/jpeg type, so only apps that accept JPEG sends are candidates,
        // even when the share later goes out as text.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
                shareIntent, 0);

        if (!resInfo.isEmpty()) {

            for (ResolveInfo resolveInfo : resInfo) {
                Log.i("resInfo", resolveInfo.activityInfo.name.toLowerCase()
                        + "Pack= "
                        + resolveInfo.activityInfo.packageName.toLowerCase());
                // Plain substring test on lowercased names: sn "what" matches any package or
                // activity name containing "what".
                if (resolveInfo.activityInfo.packageName.toLowerCase()
                        .contains(sn)
                        || resolveInfo.activityInfo.name.toLowerCase().contains(
                        sn)) {
                    System.out.print("Share :"
                            + resolveInfo.activityInfo.packageName + " ** "
                            + resolveInfo.activityInfo.name);
                    sharePossible = true;

                    // Only these five keys may send the image; any other key, such as "face",
                    // always sends text to the matched package.
                    if (sn.equals("what") || sn.equals("twi")
                            || sn.equals("mail") || sn.equals("plus")
                            || sn.equals("inst")) {
                        shareIntent
                                .setPackage(resolveInfo.activityInfo.packageName);
                        if (thumbnail != null) {
                            // Twitter and WhatsApp targets pass true, which leaves the offer title
                            // out of the message body.
                            if (sn.equals("twi") || sn.equals("what")) {
                                shareImage(shareIntent, true);
                            } else {
                                shareImage(shareIntent, false);
                            }
                        } else {
                            shareText(shareIntent);
                        }

                    } else {
                        shareIntent
                                .setPackage(resolveInfo.activityInfo.packageName);
                        shareText(shareIntent);
                    }

                    // Stops at the first match, so the order returned by the package manager
                    // decides which app is used when several match.
                    break;
                }
            }
            return sharePossible;
        } else {
            return false;
        }
    }

    /**
     * Builds the thumbnail address from AppConfig.baseUrl, the thumbs_url string and
     * offer.thumbName, and displays it through the shared MainTab image loader with this activity
     * as the listener; displayOptions must already be built.
     */
    private void loadThumbnail() {
        String thumbnailUrl = AppConfig.baseUrl
                + getResources().getString(R.string.thumbs_url) + offer.thumbName;
        ImageView ivLarge = findViewById(R.id.img_offerd_thumb);
        try {
            MainTab.imageLoader.displayImage(thumbnailUrl,
                    ivLarge, displayOptions, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Hides the spinner, shows the zoom icon and keeps the bitmap so that later shares can
        // attach it.
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);
        findViewById(R.id.img_offer_zoom).setVisibility(View.VISIBLE);
        thumbnail = loadedImage;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The spinner is hidden, but thumbnail stays null, so shares use text.
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);
    }

    /**
     * Sends the offer title as the subject and the share_body text followed by an offer link built
     * from offer.id, through a chooser; the caller decides whether shareIntent is tied to one
     * package.
     */
    public void shareText(Intent shareIntent) {
        try {

            tracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                    .setAction("Share_Offer")
                    .setLabel(offer.id + " " + offer.marketName).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String linkOffer = "http://offers.example/share/yabalash.php?r="
                + offer.id + "&pid=sa";
        // Overrides the image/jpeg type that shareTo set before the query.
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, offer.title);
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                getResources().getString(R.string.share_body) + " \n "
                        + linkOffer);

        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.share_title)));
    }

    /**
     * Writes the thumbnail as a new JPEG entry in the shared image store and attaches its content
     * URI, with text pointing to this app's store page.
     */
    public void shareImage(Intent shareIntent, boolean txt) {
        String linkOffer = "http://play.google.com/store/apps/details?id="
                + getPackageName();
        shareIntent.setType("image/jpeg");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, offer.title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts a new row on every call, so repeated shares add more images to the gallery.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);

        try {
            OutputStream outstream = getContentResolver()
                    .openOutputStream(uri);
            // Quality 100 is the maximum JPEG quality; a failure in writing is only printed, and
            // the intent is still sent with the URI.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            outstream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, offer.title);
        // With txt false the text reads title, " \n ", share_body2, " \n  ", link; with txt true
        // the title and its separator are left out.
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                (txt ? "" : (offer.title + " \n ")) + getResources().getString(R.string.share_body2)
                        + " \n  " + linkOffer);

        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.share_title)));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the tapped view id; ids with no case here do nothing.
        switch (v.getId()) {
            case R.id.img_offshare_face:
                if (!shareTo("face"))
                    Toast.makeText(this,
                            getResources().getString(R.string.share_face_nf),
                            Toast.LENGTH_LONG).show();
                break;


            case R.id.img_offshare_gplus:
                if (!shareTo("plus"))
                    Toast.makeText(this,
                            getResources().getString(R.string.share_gplus_nf),
                            Toast.LENGTH_LONG).show();
                break;


            // No package is set, so the chooser offers every app that handles the text share.
            case R.id.img_offshare_all:
                intent = new Intent(Intent.ACTION_SEND);
                shareText(intent);
                break;

            case R.id.img_offshare_twit:
                if (!shareTo("twi"))
                    Toast.makeText(this,
                            getResources().getString(R.string.share_twit_nf),
                            Toast.LENGTH_LONG).show();
                break;


            case R.id.img_offshare_whats:
                if (!shareTo("what"))
                    Toast.makeText(this,
                            getResources().getString(R.string.share_whats_nf),
                            Toast.LENGTH_LONG).show();
                break;

            // Both the thumbnail and the watch row open the catalog at page index 0 for this
            // offer.
            case R.id.img_offerd_thumb:
            case R.id.watch_layout:
                intent = new Intent(OfferActivity.this, CatalogActivity.class);
                intent.putExtra("selected_offer", offer);
                intent.putExtra("curPageIndex", 0);
                startActivity(intent);
                break;
            // Opens the market's other offers, keyed by market id and name taken from the current
            // offer.
            case R.id.layout_offers:
                Intent offersIntent = new Intent(OfferActivity.this,
                        CompOffersActivity.class);
                offersIntent.putExtra("market_id", offer.marketId);
                offersIntent.putExtra("market_name", offer.marketName);
                startActivity(offersIntent);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        // Every later step reads offer, so the launching intent must carry a serializable Offer
        // under "selected_offer", the same key this activity passes on to CatalogActivity.
        offer = (Offer) getIntent().getSerializableExtra("selected_offer");

        try {
            OffersApplication application = (OffersApplication) getApplication();
            tracker = application.getTracker();
            tracker.setScreenName("Selected Offer Screen");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports this offer's view to the server, using offer.id as the d parameter; the reply
        // goes to handler.
        HttpRequestTask xhr = new HttpRequestTask(handler);
        xhr.fetchText(AppConfig.baseUrl
                + getResources().getString(R.string.url)
                + "/andr/offviews.php?d=" + offer.id);

        // Rounded thumbnails with radius 20, cached in memory only, honouring EXIF orientation,
        // with placeholder drawables for an empty address and for a failed load.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.ic_empty);
        displayOptionsBuilder.showImageOnFail(R.drawable.ic_error);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(false);
        displayOptionsBuilder.considerExifParams(true);
        displayOptionsBuilder.displayer(new RoundedBitmapDisplayer(20));
        displayOptions = displayOptionsBuilder.build();

        // Must follow the build above, because loadThumbnail passes displayOptions to the loader.
        loadThumbnail();

        // A failure while setting the font is printed and skipped, so the text values below are
        // still filled.
        try {
            ((TextView) findViewById(R.id.txt_comp_offers))
                    .setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_watch))
                    .setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_share))
                    .setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_title))
                    .setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_offer_d_title))
                    .setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_offerd_date))
                    .setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_offerd_views))
                    .setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_offer_act_share))
                    .setTypeface(MainTab.typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.txt_comp_offers)).setText(getString(R.string.src_offers) + " " + offer.marketName );
        ((TextView) findViewById(R.id.txt_offer_d_title)).setText(offer.title);
        ((TextView) findViewById(R.id.txt_offerd_date)).setText((offer.pageCount) + " " + getString(R.string.src_pages));
        ((TextView) findViewById(R.id.txt_offerd_views)).setText(offer.views + " " + getString(R.string.src_view));

        // The text fields above are filled before the listeners are attached, and ads load last,
        // after the rest of the screen is set up.
        findViewById(R.id.img_offerd_thumb).setOnClickListener(this);
        findViewById(R.id.watch_layout).setOnClickListener(this);
        findViewById(R.id.layout_offers).setOnClickListener(this);

        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.img_offshare_face).setOnClickListener(this);
        findViewById(R.id.img_offshare_whats).setOnClickListener(this);
        findViewById(R.id.img_offshare_twit).setOnClickListener(this);
        findViewById(R.id.img_offshare_gplus).setOnClickListener(this);
        findViewById(R.id.img_offshare_all).setOnClickListener(this);

        loadAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the thumbnail load on resume only when the ImageView still has no drawable.
        if (((ImageView) findViewById(R.id.img_offerd_thumb)).getDrawable() == null) {
            loadThumbnail();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Lets the analytics library track activity start and stop for this screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
