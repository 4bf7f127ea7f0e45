/*
 * Keeps the app's runtime settings in static fields shared across screens: ad switches and ad unit
 * ids, display flags, click and launch counters, and the per-session key. loadPreferences restores
 * some counters and timestamps from stored preferences, and savePreferences writes the click
 * timestamps back. initSession makes a new random key before the settings request. parseConfig
 * then decrypts the server's reply with that same key, overwrites fields by their comma-separated
 * positions, derives the banner and interstitial states and opens the main tab. sendClickLog posts
 * device details through the shared request queue.
 */
package com.lorneto.offersbhen.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.lorneto.offersbhen.MainTab;
import com.lorneto.offersbhen.R;
import com.lorneto.offersbhen.SplashActivity;
import com.lorneto.offersbhen.model.BranchList;
import com.lorneto.offersbhen.model.Offer;

import java.security.SecureRandom;
import java.util.Vector;

/**
 * Holds all static flags and values used by the application
 */
public class AppConfig {

	/**
	 * Ad switches set by reply positions 0 to 5 in parseConfig; these initial values hold until a
	 * reply carries 0 or 1 there.
	 */
	public static boolean adsEnabled = true;
	public static boolean bannersEnabled = true;
	public static boolean interstitialsEnabled = true;
	public static boolean fullscreenEnabled = false;
	public static boolean nativeEnabled = false;
	public static boolean rewardEnabled = true;

	/**
	 * Set by reply positions 6, 7, 8, 9 and 11 in parseConfig.
	 */
	public static boolean bannerFlag = false;
	public static boolean popupEnabled = true;
	public static boolean offersEnabled = true;
	public static int refreshInterval = 1;
	public static String remoteVersion = "2.0";

	/**
	 * Ad unit ids are taken untrimmed from the reply and may get a fixed prefix at the end of
	 * parseConfig.
	 */
	public static String adUnitBanner = "";
	public static String adUnitInterstitial = "";
	public static String adUnitNative = "";
	public static String adUnitReward = "";
	public static String adUnitRewardedVideo = "";
	public static String adUnitNativeBanner = "";
	public static String adUnitAppOpen = "";
	public static boolean useAppPubPrefix = true;
	/**
	 * Each holds 0 or 1. parseConfig only ever raises interstitialState and bannerState to 1, and
	 * toggleBannerState switches bannerState either way.
	 */
	public static int interstitialState = 0;
	public static int nativeState = 0;
	public static int bannerState = 0;
	public static String contactUrl = "";
	public static boolean showBanner = true;
	public static boolean showNative = true;
	public static String extraUrl = "";
	public static Vector<Offer> offers = new Vector<Offer>();
	public static Vector<BranchList> branches = new Vector<BranchList>();

	public static String appVersion = "2.0";
	/**
	 * Package-private so ResponseHandler can store a getIP reply here; sendClickLog sends it as
	 * the ip field, and it stays empty until that reply arrives.
	 */
	static String clientIp = "";

	public static boolean notificationsEnabled = true;
	public static boolean firstRun = true;

	public static String codeA = "KEY_PLACEHOLDER_A";
	/**
	 * initSession writes sessionKey and parseConfig reads it, so both must see the same value for
	 * one request. encryptedToken holds sessionToken encrypted and encoded under that key.
	 */
	public static String sessionKey = "";
	public static String sessionToken = "";
	public static String encryptedToken = "";
	public static String codeC = "KEY_PLACEHOLDER_C";
	public static String baseUrl = "https://app-server.example/";

	/**
	 * Opened by loadPreferences, or lazily by savePreferences if that runs first; both use the
	 * same file name.
	 */
	public static SharedPreferences mPrefs;
	public static int openCounter = 0;
	public static int sessionCounter = 0;
	public static int adRetryLimit = 2;
	/**
	 * Loaded by loadPreferences on later runs and stored by savePreferences under the keys
	 * adClicked and adClicked_Banners.
	 */
	public static long lastAdClick = 0;
	public static long lastBannerAdClick = 0;
	/**
	 * A reply field that fails to parse, such as an empty middle field in "5,,3", sets these to 0.
	 */
	public static int maxAdsPerSession = 2;
	public static int maxClicks = 2;

	/**
	 * parseConfig is an instance method, so ResponseHandler creates an instance to call it; the
	 * instance holds nothing, because every field is static.
	 */
	public AppConfig() {
	}

	/**
	 * Generates a random session key and encrypts the plain text with it
	 */
	public static void initSession() {

		// parseConfig decrypts the server reply with sessionKey, so this must run before the request
		// is sent. Calling it again replaces the key.
		sessionKey = randomString(16);
		Cipher crypter = new Cipher(sessionKey);
		try {
			// If encryption throws, encryptedToken keeps its old value while sessionKey has
			// already changed.
			encryptedToken = Cipher.encode(crypter.encrypt(sessionToken));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the size characters is drawn independently with SecureRandom from 36 upper-case
	 * letters and digits, so size 16 allows 36^16 keys; a size of 0 or below returns an empty
	 * string.
	 */
	public static String randomString(int size) {

		char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();

		StringBuilder sb = new StringBuilder();
		SecureRandom random = new SecureRandom();

		for (int i = 0; i < size; i++) {

		    char c = chars[random.nextInt(chars.length)];

		    sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * The stored launch count ends one above the static field. On launch 1 the field is still 0,
	 * so 0+1 = 1 is written after the first-run block; on launch 2 the field reads 1 and 2 is
	 * stored.
	 */
	public static void loadPreferences(Context context) {

		mPrefs = context.getSharedPreferences("KSA_Offers", Context.MODE_PRIVATE);

		// On the first run only the stored defaults are written. The static fields keep their
		// initial values, and firstRun stays true.
		if (mPrefs.getBoolean("firstRun", true)) {

			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("firstRun", false);
			editor.putBoolean("notification", true);
			editor.putInt("openCounter", 1);

			editor.apply();
		} else {

			notificationsEnabled = mPrefs.getBoolean("notification", true);
			openCounter = mPrefs.getInt("openCounter", 1);
			lastAdClick = mPrefs.getLong("adClicked", 0);
			lastBannerAdClick = mPrefs.getLong("adClicked_Banners", 0);
			firstRun = false;
		}
		try {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putInt("openCounter", openCounter + 1);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves to 1 only while bannerFlag is set and back to 0 only while bannersEnabled is set. For
	 * example, state 0 with bannerFlag false stays 0.
	 */
	public static void toggleBannerState() {

		if (bannerState == 0 && bannerFlag) {
			bannerState = 1;
		} else if (bannerState == 1 && bannersEnabled) {
			bannerState = 0;
		}
	}

	/**
	 * Persists both click timestamps, so loadPreferences restores them on the next launch after
	 * the first.
	 */
	public static void savePreferences(Context context) {

		if (mPrefs == null)
			mPrefs = context.getSharedPreferences("KSA_Offers", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong("adClicked", lastAdClick);
		editor.putLong("adClicked_Banners", lastBannerAdClick);
		editor.apply();
	}

	/**
	 * Posts a click log entry (IP, device model, app version and code) to the server.
	 */
	public static void sendClickLog(String code) {

		String versionName = "";
		try {
			// MainTab.instance must already be set. An unknown package leaves the version empty.
			PackageInfo packageInfo = MainTab.instance.getPackageManager().getPackageInfo(MainTab.instance.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException exception) {
			Crashlytics.logException(exception);
			versionName = "";
		}

		String model = Build.BRAND + " " + Build.MODEL;
		try {

			// Form fields for the POST body.
			Uri.Builder params = new Uri.Builder().appendQueryParameter("ip", clientIp).appendQueryParameter("model", model).appendQueryParameter("version", versionName).appendQueryParameter("code", code);

			// The handler runs on the main looper. The tag ClickLog matches no branch in
			// ResponseHandler.handleResult, so the server reply is dropped; on failure the handler
			// only prints the stack trace.
			ResponseHandler handler = new ResponseHandler(MainTab.instance, "ClickLog", Looper.getMainLooper());

			// The url string resource supplies the path segment between baseUrl and the script
			// path.
			String url = baseUrl + MainTab.instance.getResources().getString(R.string.url) + "/andr/clicks_log_en.php";
			HttpRequestTask request = new HttpRequestTask(handler);
			// The task waits in RequestQueue and runs on a worker thread, so this method returns
			// before the server answers.
			request.post(url, params);

		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * The reply is decrypted with sessionKey and split on commas into positional fields. A missing
	 * flag field, or one that is neither "0" nor "1", keeps its current value. Numbers that fail to
	 * parse fall back to 1 for fields 9 and 17, and to 0 for fields 25 and 26.
	 */
	void parseConfig(String str, SplashActivity parent) {

		// Any exception in this block, including one from openMainTab, goes to the catch below and
		// shows the connection error.
		try {

			Cipher crypter = new Cipher(sessionKey);
			byte[] decoded = crypter.decrypt(str.trim());

			// String.split drops trailing empty strings, so "1,0,," yields two fields, and
			// positions 2 onward keep their current values.
			String params[] = new String(decoded).split(",");

			// Flags compare the trimmed field, so " 1" counts as 1.
			if (params.length > 0 && params[0] != null && params[0].trim().equals("0")) {
				adsEnabled = false;
			} else if (params.length > 0 && params[0] != null && params[0].trim().equals("1")) {
				adsEnabled = true;
			}

			if (params.length > 1 && params[1] != null && params[1].trim().equals("0")) {
				bannersEnabled = false;
			} else if (params.length > 1 && params[1] != null && params[1].trim().equals("1")) {
				bannersEnabled = true;
			}

			if (params.length > 2 && params[2] != null && params[2].trim().equals("0")) {
				interstitialsEnabled = false;
			} else if (params.length > 2 && params[2] != null && params[2].trim().equals("1")) {
				interstitialsEnabled = true;
			}

			if (params.length > 3 && params[3] != null && params[3].trim().equals("0")) {
				fullscreenEnabled = false;
			} else if (params.length > 3 && params[3] != null && params[3].trim().equals("1")) {
				fullscreenEnabled = true;
			}

			if (params.length > 4 && params[4] != null && params[4].trim().equals("0")) {
				AppConfig.nativeEnabled = false;
			} else if (params.length > 4 && params[4] != null && params[4].trim().equals("1")) {
				AppConfig.nativeEnabled = true;
			}

			if (params.length > 5 && params[5] != null && params[5].trim().equals("0")) {
				rewardEnabled = false;
			} else if (params.length > 5 && params[5] != null && params[5].trim().equals("1")) {
				rewardEnabled = true;
			}

			// banners flag
			if (params.length > 6 && params[6] != null && params[6].trim().equals("0")) {
				bannerFlag = false;
			} else if (params.length > 6 && params[6] != null && params[6].trim().equals("1")) {
				bannerFlag = true;
			}

			// popup
			if (params.length > 7 && params[7] != null && params[7].trim().equals("0")) {
				popupEnabled = false;
			} else if (params.length > 7 && params[7] != null && params[7].trim().equals("1")) {
				popupEnabled = true;
			}

			// offers
			if (params.length > 8 && params[8] != null && params[8].trim().equals("0")) {
				offersEnabled = false;
			} else if (params.length > 8 && params[8] != null && params[8].trim().equals("1")) {
				offersEnabled = true;
			}

			// refresh interval
			if (params.length > 9 && params[9] != null) {
				try {
					refreshInterval = Integer.parseInt(params[9].trim());
				} catch (Exception e) {
					refreshInterval = 1;
				}
			}

			// index 10 is read but ignored
			if (params.length > 10 && params[10] != null && params[10].trim().equals("0")) {

			} else if (params.length > 10 && params[10] != null && params[10].trim().equals("1")) {

			}

			// app version
			if (params.length > 11 && params[11] != null) {
				// Trimmed, unlike the ad unit ids below, which keep any surrounding spaces.
				remoteVersion = params[11].trim();
			}

			// ad unit banner
			if (params.length > 12 && params[12] != null) {
				adUnitBanner = params[12];
			}

			// ad unit interstitial
			if (params.length > 13 && params[13] != null) {
				adUnitInterstitial = params[13];
			}

			// ad unit native
			if (params.length > 14 && params[14] != null) {
				adUnitNative = params[14];
			}

			// ad unit reward
			if (params.length > 15 && params[15] != null) {
				adUnitReward = params[15];
			}

			// use AppPubPrefix
			if (params.length > 16 && params[16] != null && params[16].trim().equals("0")) {
				useAppPubPrefix = false;
			} else if (params.length > 16 && params[16] != null && params[16].trim().equals("1")) {
				useAppPubPrefix = true;
			}

			// ad retry limit
			if (params.length > 17 && params[17] != null) {
				try {
					adRetryLimit = Integer.parseInt(params[17].trim());
				} catch (Exception e) {
					adRetryLimit = 1;
				}
			}

			// contact url
			if (params.length > 18 && params[18] != null) {
				contactUrl = params[18];
			}

			// extra url
			if (params.length > 19 && params[19] != null) {
				extraUrl = params[19];
			}

			// app open ads unit
			if (params.length > 20 && params[20] != null) {
				adUnitAppOpen = params[20];
			}

			// show home banner
			if (params.length > 21 && params[21] != null && params[21].trim().equals("0")) {
				showBanner = false;
			} else if (params.length > 21 && params[21] != null && params[21].trim().equals("1")) {
				showBanner = true;
			}

			// show home native
			if (params.length > 22 && params[22] != null && params[22].trim().equals("0")) {
				showNative = false;
			} else if (params.length > 22 && params[22] != null && params[22].trim().equals("1")) {
				showNative = true;
			}

			// ad unit rewarded video
			if (params.length > 23 && params[23] != null) {
				adUnitRewardedVideo = params[23];
			}

			// ad unit native banner
			if (params.length > 24 && params[24] != null) {
				adUnitNativeBanner = params[24];
			}

			// maxAdsPerSession
			if (params.length > 25 && params[25] != null) {
				try {
					maxAdsPerSession = Integer.parseInt(params[25].trim());
				} catch (Exception e) {
					maxAdsPerSession = 0;
				}
			}

			// maxClicks
			if (params.length > 26 && params[26] != null) {
				try {
					maxClicks = Integer.parseInt(params[26].trim());
				} catch (Exception e) {
					maxClicks = 0;
				}
			}

			// Runs after every position is read, so position 16 of this same reply decides it. A
			// missing or empty id becomes the bare prefix.
			if (useAppPubPrefix) {
				adUnitBanner = "ca-app-pub-" + adUnitBanner;
				adUnitInterstitial = "ca-app-pub-" + adUnitInterstitial;
				adUnitNative = "ca-app-pub-" + adUnitNative;
				adUnitReward = "ca-app-pub-" + adUnitReward;

				adUnitAppOpen = "ca-app-pub-" + adUnitAppOpen;
				adUnitRewardedVideo = "ca-app-pub-" + adUnitRewardedVideo;
				adUnitNativeBanner = "ca-app-pub-" + adUnitNativeBanner;
			}

			// interstitial state
			if (AppConfig.fullscreenEnabled && !AppConfig.adsEnabled) {
				AppConfig.interstitialState = 1;
			}

			// banner state
			if (AppConfig.bannerFlag && !AppConfig.bannersEnabled) {
				AppConfig.bannerState = 1;
			}

			parent.openMainTab();

		} catch (Exception e) {

			// Fields assigned before the failure keep their new values, and the splash screen
			// stays open showing the error.
			parent.setStatus(parent.getResources().getString(R.string.con_error));
			e.printStackTrace();
		}
	}
}
