// Stand-in for the clans FloatingActionMenu (served only as an AAR): the members the app calls.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** Vertical menu of buttons: closed (buttons GONE) at start; clicking the menu toggles it. */
public class FloatingActionMenu extends LinearLayout {

    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    private boolean opened;
    private OnMenuToggleListener toggleListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Any click on the layout toggles it; the library toggles from its menu button.
        setOnClickListener(v -> toggle());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof FloatingActionButton) {
            child.setVisibility(opened ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the menu is open. */
    public boolean isOpened() {
        return opened;
    }

    /** Closes the menu. */
    public void close(boolean animate) {
        // animate is ignored, where the library animates the buttons closed when it is true.
        setOpened(false);
    }

    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        toggleListener = listener;
    }

    private void toggle() {
        setOpened(!opened);
    }

    private void setOpened(boolean open) {
        if (open == opened) {
            return;
        }
        opened = open;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FloatingActionButton) {
                getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
            }
        }
        if (toggleListener != null) {
            toggleListener.onMenuToggle(open);
        }
    }
}
