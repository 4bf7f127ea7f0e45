/*
 * Shows a notification on/off choice based on the saved "notification" preference. On back press,
 * it saves any change, updates AppConfig.notificationsEnabled, subscribes to or unsubscribes from
 * the Firebase "global" topic, and logs an analytics event. onCreate must run first, because it
 * may create AppConfig.mPrefs, which onBackPressed reads.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorneto.offersbhen.network.AppConfig;

public class SettingsActivity extends Activity {

	private Tracker tracker;

	@Override
	public void onBackPressed() {
		RadioGroup radioGroup = findViewById(R.id.radioG_settings_notif);

		// Acts only when the checked button differs from the stored value, with a missing key
		// counting as true: if the stored value is false and On is checked, true is written and
		// the topic is subscribed; if nothing changed, no preference, topic or event work is done.
		if (radioGroup.getCheckedRadioButtonId() == R.id.radioB_settings_on
				&& AppConfig.mPrefs.getBoolean("notification", true) == false) {

			SharedPreferences.Editor editor = AppConfig.mPrefs.edit();
			editor.putBoolean("notification", true);
			editor.apply();
			AppConfig.notificationsEnabled = true;

			FirebaseMessaging.getInstance().subscribeToTopic("global");

			try {
				tracker.send(new HitBuilders.EventBuilder().setCategory("Action")
						.setAction("notifi_On").build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.radioB_settings_off
				&& AppConfig.mPrefs.getBoolean("notification", true) == true) {

			SharedPreferences.Editor editor = AppConfig.mPrefs.edit();
			editor.putBoolean("notification", false);
			editor.apply();
			AppConfig.notificationsEnabled = false;

			FirebaseMessaging.getInstance().unsubscribeFromTopic("global");
			try {
				tracker.send(new HitBuilders.EventBuilder().setCategory("Action")
						.setAction("notifi_Off").build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The "saved" toast appears on every back press, whether or not anything changed.
		Toast.makeText(SettingsActivity.this,
				getString(R.string.settings_saved),

		Toast.LENGTH_LONG).show();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		try {
			OffersApplication application = (OffersApplication) getApplication();
			tracker = application.getTracker();
			tracker.setScreenName("Settings Screen");
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.txt_settings_notif))
				.setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_settings_title))
				.setTypeface(MainTab.typeface);

		// Creates the preference store here if nothing has loaded AppConfig.mPrefs yet, so the
		// read below and onBackPressed have a store to use.
		if (AppConfig.mPrefs == null) {
			AppConfig.mPrefs = getSharedPreferences("KSA_Offers", Context.MODE_PRIVATE);
		}
		((RadioButton) (AppConfig.mPrefs.getBoolean("notification", true) ? findViewById(R.id.radioB_settings_on)
				: findViewById(R.id.radioB_settings_off))).setChecked(true);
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
