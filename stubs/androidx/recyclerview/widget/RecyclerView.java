// Stand-in for androidx RecyclerView (served only as an AAR): the members the app calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Builds one row per adapter position and lays them out as a LinearLayout. */
public class RecyclerView extends LinearLayout {

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        void addRows(RecyclerView parent) {
            int count = getItemCount();
            // Each position gets its own holder, bound once on setAdapter, where androidx binds
            // only visible rows and reuses holders.
            for (int i = 0; i < count; i++) {
                VH holder = onCreateViewHolder(parent, getItemViewType(i));
                onBindViewHolder(holder, i);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            // A null itemView is kept here, where androidx throws IllegalArgumentException.
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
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
        layoutManager = manager;
        if (manager instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) manager).getOrientation());
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter<?> newAdapter) {
        adapter = newAdapter;
        removeAllViews();
        if (adapter != null) {
            adapter.addRows(this);
        }
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }
}
