/*
 * ListView that wraps a StickyListHeadersAdapter in an AdapterWrapper, or in a
 * SectionIndexerAdapterWrapper when the adapter is also a SectionIndexer. After each normal draw
 * it paints the header of the first visible row over the top of the list. When the next section's
 * first row reaches the top, the pinned header is pushed up so that the two do not overlap.
 */
package net.quaritor.surf.stickyheaderforhistory;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView for a StickyListHeadersAdapter: rows carry their section header, and the header of the
 * top visible section stays pinned at the top while scrolling.
 */
public class StickyListHeadersListView extends ListView {

    private AdapterWrapper mAdapter;
    private View mHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            StickyListHeadersAdapter delegate = (StickyListHeadersAdapter) adapter;
            mAdapter = delegate instanceof SectionIndexer
                    ? new SectionIndexerAdapterWrapper(getContext(), delegate)
                    : new AdapterWrapper(getContext(), delegate);
            adapter = mAdapter;
        } else {
            // Any other adapter is set as given, and no header is pinned.
            mAdapter = null;
        }
        // Dropped so that a header view built by the old adapter is never reused.
        mHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        // Nothing is pinned without a wrapped adapter or visible children. It is also skipped when
        // the first visible position lies beyond the adapter's count.
        if (mAdapter == null || getChildCount() == 0 || first >= mAdapter.getCount()) {
            return;
        }
        // The previous header view is offered back as convertView, so the delegate can reuse it.
        mHeader = mAdapter.mDelegate.getHeaderView(first, mHeader, this);
        // The header is as wide as the list inside its horizontal padding, and as tall as it wants
        // to be.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        mHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
        int top = 0;
        if (getChildCount() > 1 && first + 1 < mAdapter.getCount() && mAdapter.isFirstOfSection(first + 1)) {
            // Push-up example: with a header 40 px tall and the next row's top at 25, top = min(0,
            // 25 - 40) = -15. Once that row's top is 40 or more, top stays 0.
            top = Math.min(0, getChildAt(1).getTop() - mHeader.getMeasuredHeight());
        }
        canvas.save();
        // Shifts the header right by the left padding so that it lines up with the rows.
        canvas.translate(getPaddingLeft(), top);
        mHeader.draw(canvas);
        canvas.restore();
    }
}
