/*
 * Hosts the app's main screen: a drawer menu, a bottom bar that swaps fragments in one container,
 * analytics, and an exit flow triggered by a double back press. onCreate wires everything in a
 * fixed order. It sets the layout, trackers and ads, places the first MainFragment, and computes
 * updateAvailable before setupDrawer reads it. Back presses go through a two-second window, then a
 * rating dialog, then a Facebook interstitial, and finally exitApp. The review and ad listener
 * callbacks finish the activity once the user has answered or closed what was shown. The static
 * instance, typeface and imageLoader fields are shared process-wide.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import com.lorneto.offersbhen.adapter.DrawerItemAdapter;
import com.lorneto.offersbhen.model.DrawerItem;
import com.lorneto.offersbhen.network.AppConfig;

import rating.ExitListener;
import rating.RateDialog;
import rating.ReviewCallback;

import java.util.ArrayList;

public class MainTab extends Activity implements View.OnClickListener, InterstitialAdListener, ReviewCallback, ExitListener {

    /**
     * Set to the current activity in onCreate; exitApp finishes whatever it holds as well as this
     * activity.
     */
    public static MainTab instance;

    public static Typeface typeface;
    public InterstitialAd adMobInterstitial;
    public static ImageLoader imageLoader;
    private DrawerLayout drawerLayout;
    RelativeLayout drawerPane;
    ListView navList;
    ArrayList<DrawerItem> menuItems = new ArrayList<DrawerItem>();
    MainFragment currentFragment;
    FragmentManager fragmentManager;
    /**
     * True after the newest-offers tab is chosen and false after home; the home and newest
     * branches of onClick differ here only in this flag and in which views they show.
     */
    boolean newestMode = false;
    /**
     * Becomes true in onCreate when the local and remote version strings differ, and it must be
     * settled before setupDrawer runs because both the menu contents and the position mapping
     * depend on it.
     */
    boolean updateAvailable;
    public boolean landscape = false;
    /**
     * Time of the previous back press in milliseconds; it starts at 0, so the first press always
     * falls outside the two-second window.
     */
    private long lastBackPress;
    private Toast exitToast;
    public Tracker tracker;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Stops image loading, then finishes the shared instance and this activity, which are normally
     * the same object; any exception is swallowed so exiting cannot crash.
     */
    private void exitApp() {
        try {
            if (imageLoader != null)
                imageLoader.stop();
            if (instance != null)
                instance.finish();
            finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * The return value decides the exit path in onBackPressed: when it is true the rating dialog
     * handles closing through the ReviewCallback methods, and no interstitial is shown.
     */
    private boolean showRateDialog() {
        RateDialog dialog = new RateDialog(this, "feedback@apps.example");
        dialog.setMessage(getString(R.string.rate_msg2));
        dialog.setTitle(getString(R.string.rate_title2));
        dialog.setCancelable(false);
        dialog.setThreshold(4);
        // Registering this activity means onReviewRated and onReviewLater receive the user's
        // answer and finish the activity.
        dialog.setReviewCallback(this);
        dialog.setExitListener(this);
        dialog.setColor(Color.YELLOW);

        return dialog.showAfter(5);
    }

    /**
     * Tries the store app's market scheme first; when no activity can handle it,
     * ActivityNotFoundException sends the user to the web store page instead.
     */
    private void openPlayStore() {
        final String appPackageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Looks up the Facebook app's package; if it is not installed, getPackageInfo throws and the
     * catch returns a web link, so the caller always gets an intent.
     */
    public static Intent facebookIntent(final Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
        } catch (Exception e) {
            e.printStackTrace();
            return new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/fbpage"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so that Google Analytics sees each visible
        // period of this activity.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void initImageLoader() {
        try {
            // The ImageLoader singleton is initialised once here with disk and memory cache
            // limits; a failure only prints the trace and leaves imageLoader null.
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
            config.diskCacheSize(20971520);//20 Mb
            config.memoryCacheSize(2097152);// 2 Mb

            ImageLoader.getInstance().init(config.build());
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    com.facebook.ads.InterstitialAd facebookInterstitial;
    AdRequest adRequest;

    /**
     * Creates and starts loading the AdMob interstitial with a fresh request; it is only called
     * when AppConfig.showNative is set.
     */
    private void loadAdMobInterstitial() {
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AppConfig.adUnitRewardedVideo);
        adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);

    }

    private void loadFacebookInterstitial() {
        try {
            // Registers this activity as the ad listener, so dismissing or clicking the ad ends
            // the activity through onInterstitialDismissed or onAdClicked.
            facebookInterstitial = new com.facebook.ads.InterstitialAd(MainTab.this, AppConfig.extraUrl);
            // Set a listener to get notified on changes or when the user interact with the ad.
            facebookInterstitial.setAdListener(MainTab.this);

            // Loading is skipped when an ad is already loaded; errors during creation or loading
            // are ignored, so the exit path simply finds no ready ad.
            if (!facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.loadAd();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The list order here defines the click positions: the last constructor argument runs 0 to 6,
     * but the click listener passes list positions, which differ once the update item is left out.
     */
    private void setupDrawer() {
        menuItems.add(new DrawerItem(getString(R.string.slide_join), "", R.drawable.facebook, 0));
        menuItems.add(new DrawerItem(getString(R.string.slide_settings), "", R.drawable.settings, 1));
        menuItems.add(new DrawerItem(getString(R.string.slide_rate), "", R.drawable.rate, 2));
        menuItems.add(new DrawerItem(getString(R.string.slide_share), "", R.drawable.share2, 3));
        // The update item is added in red and only when a newer remote version was detected.
        if (updateAvailable) {
            menuItems.add(new DrawerItem(getString(R.string.Main_update), "", R.drawable.update, 4, Color.RED));
        }
        menuItems.add(new DrawerItem(getString(R.string.slide_ourapps), "", R.drawable.ourprogs, 5));
        menuItems.add(new DrawerItem(getString(R.string.slide_about), "", R.drawable.about, 6));

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerPane = findViewById(R.id.drawerPane);
        navList = findViewById(R.id.navList);

        final DrawerItemAdapter adap = new DrawerItemAdapter(this, menuItems);
        navList.setAdapter(adap);


        navList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the list position i, not the item's own number, so onDrawerItemSelected
                // has to remap it.
                onDrawerItemSelected(i);

            }
        });
    }

    // handles a drawer item selection and closes the drawer
    private void onDrawerItemSelected(long pos) {
        Intent intent = null;
        // without the update item, later positions are shifted by one
        if (!updateAvailable && pos > 3) {
            pos++;
        }
        switch ((int) pos) {
            case 0: {
                intent = facebookIntent(this);
                startActivity(intent);
            }

            break;
            case 1: {
                intent = new Intent(MainTab.this, SettingsActivity.class);
                startActivity(intent);
            }
            break;
            // Both the rate item and the update item open this app's store page.
            case 2:
            case 4: {
                openPlayStore();
            }
            break;
            case 3: {
                shareApp();
            }
            break;

            case 5: {
                openDeveloperPage();
            }
            break;
            case 6: {
                intent = new Intent(MainTab.this, AdWithUsActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
        // Runs after every choice, including unmatched positions, so the drawer never stays open
        // after a tap.
        drawerLayout.closeDrawer(drawerPane);
    }

    /**
     * Returns true only when Facebook ads are enabled and an interstitial finished loading, in
     * which case the ad listener callbacks end the activity later.
     */
    private boolean showFacebookInterstitialIfReady() {
        if (AppConfig.nativeEnabled) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                instance.facebookInterstitial.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReviewRated(final int rating) {
        final Bundle params = new Bundle();
        params.putInt("Review", rating);
        // The event name includes the rating, so each score is counted as its own event, and the
        // same value goes into the bundle.
        firebaseAnalytics.logEvent("Exit_Reviews_" + rating, params);
        Crashlytics.log(1, "Exit_Review", "" + rating);
        finish();
    }

    @Override
    public void onReviewDismissed(final int rating) {
    }

    @Override
    public void onReviewLater() {
        final Bundle params = new Bundle();
        // -1 marks a postponed review in both the analytics bundle and the Crashlytics log.
        params.putInt("Review", -1);
        firebaseAnalytics.logEvent("Exit_Reviews_later", params);

        Crashlytics.log(1, "Exit_Review", "-1");
        finish();
    }

    /**
     * Same fallback pattern as openPlayStore: the store app search first, then the web developer
     * page.
     */
    public void openDeveloperPage() {
        final Uri uri = Uri.parse("market://search?q=pub:ExampleDeveloper");
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (final ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        }

    }

    public void shareApp() {
        try {
            // Tracking failures are only printed so that sharing still goes ahead.
            tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share_App_Slide").build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String appURL = "http://play.google.com/store/apps/details?id=" + getPackageName();

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body) + " " + appURL);

        // A chooser lets the user pick the target app; the shared text is the share body followed
        // by the store link for this package.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_title2)));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicking the Facebook interstitial ends the activity, just as dismissing it does, so the
        // ad is the last step of the exit flow.
        imageLoader.stop();
        finish();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        imageLoader.stop();
        finish();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, so it cannot trigger the exit window.
        if (drawerLayout.isDrawerOpen(drawerPane)) {
            drawerLayout.closeDrawer(drawerPane);
        } else {
            final long currentTime = System.currentTimeMillis();
            // a second back press within two seconds exits
            if (lastBackPress + 2000L > currentTime) {
                if (exitToast != null) {
                    // Removes the press-again hint that is still visible before the exit steps
                    // start.
                    exitToast.cancel();
                }
                // Short-circuit order: the rating dialog is tried first, the interstitial only
                // when it was not shown, and exitApp only when neither was shown.
                if (!showRateDialog() && !showFacebookInterstitialIfReady()) {
                    exitApp();
                }

            } else {
                // The toast view is restyled by finding the platform's message TextView inside it
                // and recolouring it to white on black.
                exitToast = Toast.makeText(getBaseContext(), getString(R.string.exit_press_again), Toast.LENGTH_SHORT);
                View view = exitToast.getView();
                view.setBackgroundColor(Color.BLACK);
                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
                exitToast.show();
            }
            // Updated on both branches, so each press starts a new two-second window measured from
            // itself.
            lastBackPress = System.currentTimeMillis();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before anything else so that exitApp and showFacebookInterstitialIfReady can
        // reach this activity through the static field.
        instance = this;
        //check if the device orientation is portrait or landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }

        // The layout must be set before setupDrawer and the findViewById calls below, which look
        // up its views.
        setContentView(R.layout.activity_main);
        try {
            // Any failure getting or using the application tracker is only printed; shareApp later
            // calls tracker inside its own try as well.
            tracker = ((OffersApplication) getApplication()).getTracker();
            tracker.setScreenName("Home");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, AppConfig.adUnitNativeBanner);
        MobileAds.setAppMuted(true);

        currentFragment = new MainFragment();
        fragmentManager = getFragmentManager();
        // Puts the default MainFragment into the container so the screen starts in home mode.
        fragmentManager.beginTransaction().replace(R.id.layout_main_container, currentFragment).commit();


        initImageLoader();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");

        // show the update item when the versions differ
        if (!AppConfig.appVersion.equals(AppConfig.remoteVersion)) {
            updateAvailable = true;
        }

        setupDrawer();


        ((TextView) findViewById(R.id.txt_lbl1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_main_aswaq2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_ourprog)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_menu_main)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_menu_main2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_menu_newest1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_menu_newest2)).setTypeface(typeface);

        findViewById(R.id.layout_home2).setOnClickListener(this);
        findViewById(R.id.layout_newest_offers).setOnClickListener(this);
        findViewById(R.id.layout_main_bar_aswaq).setOnClickListener(this);
        findViewById(R.id.layout_main_bar_slide).setOnClickListener(this);

        // The splash activity is closed once the main screen exists.
        if (SplashActivity.instance != null) {
            SplashActivity.instance.finish();
        }
        // AdMob takes priority; the Facebook interstitial is loaded only when AdMob is off and
        // Facebook ads are enabled, so at most one of the two is prepared.
        if (AppConfig.showNative) loadAdMobInterstitial();
        else if (AppConfig.nativeEnabled) loadFacebookInterstitial();


        if (AppConfig.notificationsEnabled) {
            // Every device with notifications enabled subscribes to the shared global topic.
            FirebaseApp.initializeApp(this);
            FirebaseMessaging.getInstance().subscribeToTopic("global");
        }
    }

    @Override
    public void onClick(View sender) {
        // Each tab toggles pairs of views so the tapped button hides and its counterpart shows,
        // then replaces the container's content.
        switch (sender.getId()) {
            case R.id.layout_home2: {
                newestMode = false;
                findViewById(R.id.layout_newest2).setVisibility(View.GONE);
                findViewById(R.id.layout_newest_offers).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_home2).setVisibility(View.GONE);
                findViewById(R.id.layout_home).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_main_bar_aswaq2).setVisibility(View.GONE);
                findViewById(R.id.layout_main_bar_aswaq).setVisibility(View.VISIBLE);

                // A new fragment instance is created on every tap rather than reusing
                // currentFragment.
                currentFragment = new MainFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layout_main_container, currentFragment);
                transaction.commit();
            }
            break;
            case R.id.layout_newest_offers: {
                newestMode = true;
                findViewById(R.id.layout_newest2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_newest_offers).setVisibility(View.GONE);
                findViewById(R.id.layout_home2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_home).setVisibility(View.GONE);
                findViewById(R.id.layout_main_bar_aswaq2).setVisibility(View.GONE);
                findViewById(R.id.layout_main_bar_aswaq).setVisibility(View.VISIBLE);

                currentFragment = new MainFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layout_main_container, currentFragment);
                transaction.commit();
            }
            break;
            case R.id.layout_main_bar_aswaq: {
                findViewById(R.id.layout_main_bar_aswaq2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_main_bar_aswaq).setVisibility(View.GONE);
                findViewById(R.id.layout_newest2).setVisibility(View.GONE);
                findViewById(R.id.layout_home).setVisibility(View.GONE);
                findViewById(R.id.layout_home2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_newest_offers).setVisibility(View.VISIBLE);

                // The stores tab puts a StoresFragment into the container; currentFragment keeps
                // pointing to the last MainFragment.
                StoresFragment stFragment=new StoresFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layout_main_container, stFragment);
                transaction.commit();
            }
            break;
            case R.id.layout_main_bar_slide:
                // The drawer is only opened here; closing happens through back presses or item
                // selection.
                if (!drawerLayout.isDrawerOpen(drawerPane)) {
                    drawerLayout.openDrawer(drawerPane);
                }
                break;

            default:
                break;
        }
    }



}
