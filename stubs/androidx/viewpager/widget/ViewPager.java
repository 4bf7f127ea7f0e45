// Stand-in for androidx ViewPager (served only as an AAR): the members the app calls.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/** Shows one page at a time; only the current page is attached. */
public class ViewPager extends FrameLayout {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageScrollStateChanged(int state);
        void onPageSelected(int position);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;
    private Object currentObject;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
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
            // Only the current page is instantiated and startUpdate, setPrimaryItem and
            // finishUpdate are never called, while androidx also keeps neighbouring pages, one on
            // each side by default.
            currentObject = adapter.instantiateItem(this, current);
        }
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrolled(current, 0f, 0);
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
            // The index is kept for a later adapter, while androidx returns without changing the
            // current item when there is no adapter or no page.
            current = Math.max(0, item);
            return;
        }
        int position = Math.max(0, Math.min(item, adapter.getCount() - 1));
        List<OnPageChangeListener> snapshot = new ArrayList<>(listeners);
        if (smoothScroll) {
            for (OnPageChangeListener l : snapshot) l.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
        }
        if (position != current) {
            if (currentObject != null) {
                adapter.destroyItem(this, current, currentObject);
            }
            current = position;
            currentObject = adapter.instantiateItem(this, position);
            for (OnPageChangeListener l : snapshot) l.onPageSelected(position);
        }
        for (OnPageChangeListener l : snapshot) l.onPageScrolled(position, 0f, 0);
        if (smoothScroll) {
            for (OnPageChangeListener l : snapshot) l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }
}
