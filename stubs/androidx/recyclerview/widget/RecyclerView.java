// Stand-in for androidx RecyclerView (served only as an AAR): the members the app calls, under the names it calls them.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Builds one row per adapter position and lays them out as a LinearLayout. */
public class RecyclerView extends LinearLayout {

    public static final int NO_POSITION = -1;

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView attached;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Makes the attached RecyclerView rebuild its rows. */
        public final void notifyDataSetChanged() {
            if (attached != null) {
                attached.rebuild();
            }
        }

        void addRows(RecyclerView parent) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                VH holder = onCreateViewHolder(parent, getItemViewType(i));
                holder.position = i;
                onBindViewHolder(holder, i);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView attached;
    }

    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager manager) {
        if (layoutManager != null) {
            layoutManager.attached = null;
        }
        layoutManager = manager;
        if (manager != null) {
            manager.attached = this;
            if (manager instanceof LinearLayoutManager) {
                setOrientation(((LinearLayoutManager) manager).getOrientation());
            }
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.attached = null;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.attached = this;
        }
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    void rebuild() {
        removeAllViews();
        if (adapter != null) {
            adapter.addRows(this);
        }
    }
}
