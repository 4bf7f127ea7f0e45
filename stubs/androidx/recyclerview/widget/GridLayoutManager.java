// Stand-in for androidx GridLayoutManager (served only as an AAR): the members the app calls.
package androidx.recyclerview.widget;

import android.content.Context;

/** A grid of spanCount columns; the app uses one, so rows are laid out like a LinearLayoutManager's. */
public class GridLayoutManager extends LinearLayoutManager {

    /**
     * spanCount is ignored, so one column; androidx fills spanCount columns.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
    }
}
