// Stand-in for androidx LinearLayoutManager (served only as an AAR): the members the app calls.
package androidx.recyclerview.widget;

import android.content.Context;

/** Lays rows out in one line; its orientation becomes the RecyclerView's orientation. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, where androidx lays rows out from the end when it is true.
        this.orientation = orientation;
    }

    /** Scrolls to the row; the stand-in's RecyclerView shows every row, so there is nothing to move. */
    public void scrollToPosition(int position) {
    }

    public int getOrientation() {
        return orientation;
    }
}
