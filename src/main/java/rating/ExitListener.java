/*
 * Callback that RateDialog calls from its later button, after it has dismissed itself.
 */
package rating;

/**
 * Told when the user puts the rating off, so that the app can go on leaving.
 */
public interface ExitListener {
	void onReviewLater();
}
