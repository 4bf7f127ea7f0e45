/*
 * Callback for RateDialog. onReviewRated follows a submitted non-zero rating; onReviewDismissed
 * gets the bar's value in every other case except the later button.
 */
package rating;

/**
 * Told what the user did with the rating dialog.
 */
public interface ReviewCallback {
	void onReviewRated(int rating);

	void onReviewDismissed(int rating);
}
