// Stand-in for androidx GridLayoutManager (served only as an AAR): the members the app calls, under the names it calls them.
package androidx.recyclerview.widget;

import android.content.Context;

/** Vertical grid; rows are laid out like a LinearLayoutManager, the span count is kept. */
public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
