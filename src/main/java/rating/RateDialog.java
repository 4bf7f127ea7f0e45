/*
 * Rating prompt built from the dialog_rate layout. showAfter counts its calls in private shared
 * preferences and shows the dialog once the count reaches its argument, unless a rating was
 * already recorded. Every button first dismisses the dialog and then branches. A submitted
 * non-zero rating is stored as rated and leads to the store or to email. The later button calls
 * the ExitListener, and every other case reports a dismissal to the ReviewCallback.
 */
package rating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorneto.offersbhen.R;

/**
 * Asks for a star rating: at or above the threshold it opens the app's store listing, below it an
 * email to the feedback address. Shown from the n-th showAfter(n) call on, until the user rated.
 */
public class RateDialog extends Dialog implements View.OnClickListener {

	private static final String PREFS = "rate_dialog";
	private final String feedbackEmail;
	private final SharedPreferences prefs;
	/**
	 * Ratings at or above this value go to the store listing; the default is 4.
	 */
	private int threshold = 4;
	private ReviewCallback reviewCallback;
	private ExitListener exitListener;
	/**
	 * Found in the constructor right after setContentView, so setColor works as soon as the dialog
	 * is built.
	 */
	private final RatingBar ratingBar;

	public RateDialog(Context context, String feedbackEmail) {
		super(context);
		this.feedbackEmail = feedbackEmail;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		setContentView(R.layout.dialog_rate);
		ratingBar = findViewById(R.id.rating_bar);
		findViewById(R.id.btn_rate_submit).setOnClickListener(this);
		findViewById(R.id.btn_rate_later).setOnClickListener(this);
		findViewById(R.id.btn_rate_dismiss).setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.txt_rate_title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.txt_rate_message)).setText(message);
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setColor(int color) {
		ratingBar.setProgressTintList(ColorStateList.valueOf(color));
	}

	public void setReviewCallback(ReviewCallback callback) {
		reviewCallback = callback;
	}

	public void setExitListener(ExitListener listener) {
		exitListener = listener;
	}

	/**
	 * Counts this call; shows the dialog when the count has reached n and the user has not rated.
	 */
	public boolean showAfter(int n) {
		// The count grows on every call, whether or not the dialog shows. With showAfter(3), the
		// first two calls return false and the third and later calls show it.
		int count = prefs.getInt("count", 0) + 1;
		prefs.edit().putInt("count", count).apply();
		// Once rated is set, this method never shows the dialog again.
		if (prefs.getBoolean("rated", false) || count < n)
			return false;
		show();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Read before dismiss and cut down to whole stars, so 3.5 counts as 3.
		int rating = (int) ratingBar.getRating();
		dismiss();
		// Submit with no stars is not a rating. It falls through to the dismissal branch, as the
		// dismiss button does.
		if (v.getId() == R.id.btn_rate_submit && rating > 0) {
			// Marked as rated before leaving, whether or not the store or email step then
			// succeeds.
			prefs.edit().putBoolean("rated", true).apply();
			if (rating >= threshold)
				openStoreListing();
			else
				sendFeedback(rating);
			if (reviewCallback != null)
				reviewCallback.onReviewRated(rating);
		} else if (v.getId() == R.id.btn_rate_later) {
			if (exitListener != null)
				exitListener.onReviewLater();
		} else if (reviewCallback != null) {
			reviewCallback.onReviewDismissed(rating);
		}
	}

	private void openStoreListing() {
		String packageName = getContext().getPackageName();
		try {
			// A market: link opens the store app. When nothing handles it,
			// ActivityNotFoundException falls back to the web listing for the same package.
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	private void sendFeedback(int rating) {
		// The subject carries the rating, so a rating of 2 ends the subject with " (2)".
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail));
		email.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.rate_feedback_subject) + " (" + rating + ")");
		try {
			getContext().startActivity(email);
		} catch (ActivityNotFoundException e) {
			// With no mail app the failure is only logged, and rated stays set.
			e.printStackTrace();
		}
	}
}
