// Stand-in for androidx PagerAdapter (served only as an AAR): the members the app calls.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Creates the page for the position, adds it to the container, and returns its key object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page; by default removes the object from the container if it is a view. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        // androidx's default throws UnsupportedOperationException instead; this one quietly
        // removes a view page.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
