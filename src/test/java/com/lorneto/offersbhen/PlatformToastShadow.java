/*
 * Replaces Toast.makeText for tests that register this shadow. It builds a toast whose view is a
 * FrameLayout holding a TextView with id android.R.id.message, so a lookup of that id succeeds.
 * Text and duration are still set on the toast so ShadowToast can report them.
 */
package com.lorneto.offersbhen;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Below API 30, the manifest's target, a text toast has a view holding android.R.id.message,
 * which MainTab styles; Robolectric's toast has no view.
 */
@Implements(Toast.class)
public class PlatformToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		FrameLayout view = new FrameLayout(context);
		view.addView(message);
		toast.setView(view);
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}
}
