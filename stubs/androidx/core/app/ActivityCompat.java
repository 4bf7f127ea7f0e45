// Stand-in for androidx ActivityCompat (served only as an AAR): the members the app calls.
package androidx.core.app;

import android.app.Activity;
import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    /** Hands the request on to the activity; the result arrives in onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always forwards to Activity.requestPermissions, while androidx, below API 23, answers
        // through onRequestPermissionsResult itself.
        activity.requestPermissions(permissions, requestCode);
    }
}
