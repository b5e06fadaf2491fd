/*
 * Lays out every item of an Adapter as a child of a LinearLayout, with no scrolling and no view
 * recycling. setAdapter moves the shared observer from the old adapter to the new one and fires it
 * once. The observer then rebuilds the children from the package-visible adapter field whenever
 * the data set changes.
 */
package com.veldadex.coretools.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public final class StaticListView extends LinearLayout {

    Adapter adapter;
    /**
     * One observer per view, created in every constructor, so it can be unregistered from the
     * adapter it was registered with.
     */
    private final AdapterObserver adapterObserver;

    public StaticListView(Context context) {
        super(context);
        adapterObserver = new AdapterObserver(this);
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapterObserver = new AdapterObserver(this);
    }

    public StaticListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapterObserver = new AdapterObserver(this);
    }

    public StaticListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        adapterObserver = new AdapterObserver(this);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }

        adapter = newAdapter;
        adapter.registerDataSetObserver(adapterObserver);
        // Fills the children right away instead of waiting for the first data change.
        adapterObserver.onChanged();
    }

    /**
     * On every change of the adapter's data, removes all children and adds one view per adapter
     * item, in order.
     */
    static final class AdapterObserver extends DataSetObserver {
        private final StaticListView listView;

        AdapterObserver(StaticListView listView) {
            this.listView = listView;
        }

        @Override
        public void onChanged() {
            listView.removeAllViews();
            Adapter adapter = listView.adapter;
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh view for every item.
                listView.addView(adapter.getView(i, null, listView));
            }
        }
    }
}
