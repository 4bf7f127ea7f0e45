/*
 * Entry screen that loads preferences and applies a bundled Arabic font, then sends two requests:
 * a config POST whose reply goes to settingsHandler under the "Settings" tag, and a public IP
 * lookup whose reply goes to a handler for MainTab.instance under "getIP". Both handlers are bound
 * to the main looper. The static instance, setStatus and openMainTab are public entry points for
 * updating the status line and moving on to MainTab.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.lorneto.offersbhen.network.AppConfig;
import com.lorneto.offersbhen.network.Cipher;
import com.lorneto.offersbhen.network.HttpRequestTask;
import com.lorneto.offersbhen.network.ResponseHandler;

public class SplashActivity extends Activity {
    public static SplashActivity instance = null;
    Typeface typeface;
    TextView statusText;
    ResponseHandler settingsHandler = new ResponseHandler(this, "Settings",
            Looper.getMainLooper());

    private void fetchIp() {
        ResponseHandler handler = new ResponseHandler(MainTab.instance, "getIP",
                Looper.getMainLooper());
        HttpRequestTask xhr = new HttpRequestTask(handler);
        xhr.fetchText("http://whatismyip.akamai.com/");
    }

    private void requestConfig() {
        // The first-run flag is sent as "1" or "0" in the n parameter.
        String firstRun = AppConfig.firstRun ? "1" : "0";

        // The token is the package name, and the key is a fresh 16-character random string for
        // each call; both are stored in AppConfig for later use.
        AppConfig.sessionToken = this.getPackageName();
        AppConfig.sessionKey = AppConfig.randomString(16);

        Cipher cipher = new Cipher(AppConfig.sessionKey);
        try {
            // If encryption throws, the exception is printed and encryptedToken keeps its previous
            // value, which is still posted as pn.
            AppConfig.encryptedToken = Cipher.encode(
                    cipher.encrypt(AppConfig.sessionToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts pn (encoded encrypted token), n (first-run flag) and mz (the plain session key) as
        // form parameters.
        Uri.Builder builder = new Uri.Builder().appendQueryParameter("pn",
                AppConfig.encryptedToken).appendQueryParameter("n",
                firstRun).appendQueryParameter("mz", AppConfig.sessionKey);
        HttpRequestTask xhr = new HttpRequestTask(settingsHandler);
        xhr.post(AppConfig.baseUrl + getResources().getString(R.string.url)
                        + "/andr/config/config_en5.php", builder);
    }

    public void openMainTab() {
        Intent main = new Intent(SplashActivity.this, MainTab.class);
        startActivity(main);
    }

    public void setStatus(String str) {
        // Calls made before onCreate has found the status view are silently ignored.
        if (statusText != null)
            statusText.setText(str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Published before the requests start, so code reached through the response handlers can
        // find this screen.
        instance = this;

        // Preferences load before requestConfig, which reads AppConfig.firstRun.
        AppConfig.loadPreferences(this);//Load Preferences
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/DroidSansArabic.ttf");
        statusText = findViewById(R.id.txt_offact_similar);
        statusText.setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_splash_title))
                .setTypeface(typeface);

        requestConfig();
        fetchIp();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
