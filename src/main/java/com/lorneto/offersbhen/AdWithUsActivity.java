/*
 * Builds a static info screen whose text views take the shared MainTab typeface and whose three
 * tappable layouts open the app's store page, a developer page through MainTab, or a privacy
 * policy in a browser. onCreate registers this activity as the click listener for each of those
 * layouts, and onClick routes each tap by view id to the matching action.
 */
package com.lorneto.offersbhen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AdWithUsActivity extends Activity implements View.OnClickListener {
	
	private void openPrivacyPolicy()
	{
		// If no installed app can handle this web view intent, the exception is caught and the tap
		// does nothing.
		String url = "http://publisher.example/privacy_en2.html";
		try{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		catch (ActivityNotFoundException anf){}
	}
	
	private void openStoreListing()
	{
		String pkgName = getPackageName();
		try {
			// The market: scheme targets an installed store app; when none resolves it, the catch
			// retries with the same package id as a Play web URL, which a browser can open.
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + pkgName)));
		}
		catch(ActivityNotFoundException anf)
		{
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps from views other than the three registered layouts match no case and are ignored.
		switch(v.getId())
		{
		case R.id.layout_adwith_rate:
			openStoreListing();
			break;
		case R.id.layout_adwith_ourProgs:
			// This reads the static MainTab.instance at tap time.
			MainTab.instance.openDeveloperPage();
			break;
		case R.id.layout_adwith_privacy:
			openPrivacyPolicy();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_with_us);
		
		((TextView)findViewById(R.id.txt_toad_title)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_toad_0)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_1)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_2)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_3)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_7)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_9)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_ourprogs)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_rate)).setTypeface(MainTab.typeface);
		((TextView)findViewById(R.id.txt_adwith_privacy)).setTypeface(MainTab.typeface);
		
		// Registering this activity as listener is what routes taps into onClick; a layout not
		// listed here never reaches it.
		findViewById(R.id.layout_adwith_rate).setOnClickListener(this);
		findViewById(R.id.layout_adwith_ourProgs).setOnClickListener(this);
		findViewById(R.id.layout_adwith_privacy).setOnClickListener(this);
		
	}
	
}
