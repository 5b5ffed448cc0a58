/*
 * Lets a StickyListHeadersAdapter serve a plain ListView. Counts, items, ids and enabled state are
 * forwarded unchanged, so positions match the delegate's. Each item view is wrapped in a vertical
 * LinearLayout that puts the section header above the item when that row starts a section. The
 * observer on the delegate re-announces its changes and invalidations to this wrapper's own
 * observers, so the list redraws whenever the delegate's data changes.
 */
package net.quaritor.surf.stickyheaderforhistory;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Wraps a StickyListHeadersAdapter so that each row shows its section header above the item
 * when it is the first row of that section. Positions are the delegate's positions.
 */
class AdapterWrapper extends BaseAdapter {

    /**
     * Package-visible so that the list view can ask the delegate directly for the header it pins
     * at the top.
     */
    final StickyListHeadersAdapter mDelegate;
    private final Context mContext;

    AdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        this.mContext = context;
        this.mDelegate = delegate;
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    boolean isFirstOfSection(int position) {
        // Header ids are compared by value. For rows with ids 5, 5, 7, sections start at positions
        // 0 and 2.
        return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDelegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a LinearLayout. Anything else is discarded, and a
        // new row is created.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // The item is the row's last child, because a header, when present, is added first. That
        // child is what the delegate is offered for reuse.
        View oldItem = row.getChildCount() > 0 ? row.getChildAt(row.getChildCount() - 1) : null;
        View item = mDelegate.getView(position, oldItem, row);
        // Removing the children after the delegate call detaches the reused item before it is
        // added back. The header is built anew each time, with a null convertView.
        row.removeAllViews();
        if (isFirstOfSection(position)) {
            row.addView(mDelegate.getHeaderView(position, null, row));
        }
        row.addView(item);
        return row;
    }
}
