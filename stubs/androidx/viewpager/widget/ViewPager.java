// Stand-in for androidx ViewPager (served only as an AAR): the members the app calls, under the names it calls them.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/** Shows one page at a time; only the current page is attached. */
public class ViewPager extends FrameLayout {

    /** Page change listener. */
    public interface j {
        /** Scrolled. */
        void a(int position, float positionOffset, int positionOffsetPixels);
        /** Scroll state changed (0 idle, 1 dragging, 2 settling). */
        void b(int state);
        /** Page selected. */
        void c(int position);
    }

    private final List<j> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;
    private Object currentObject;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a page change listener. */
    public void b(j listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null && currentObject != null) {
            adapter.destroyItem(this, current, currentObject);
        }
        currentObject = null;
        adapter = newAdapter;
        if (adapter == null) {
            current = 0;
            return;
        }
        int count = adapter.getCount();
        current = Math.max(0, Math.min(current, count - 1));
        if (count > 0) {
            currentObject = adapter.instantiateItem(this, current);
        }
        for (j l : new ArrayList<>(listeners)) {
            l.a(current, 0f, 0);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            current = Math.max(0, item);
            return;
        }
        int position = Math.max(0, Math.min(item, adapter.getCount() - 1));
        List<j> snapshot = new ArrayList<>(listeners);
        if (smoothScroll) {
            for (j l : snapshot) l.b(2);
        }
        if (position != current) {
            if (currentObject != null) {
                adapter.destroyItem(this, current, currentObject);
            }
            current = position;
            currentObject = adapter.instantiateItem(this, position);
            for (j l : snapshot) l.c(position);
        }
        for (j l : snapshot) l.a(position, 0f, 0);
        if (smoothScroll) {
            for (j l : snapshot) l.b(0);
        }
    }
}
