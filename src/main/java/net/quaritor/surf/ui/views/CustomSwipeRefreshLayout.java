/*
 * A SwipeRefreshLayout that offers only the layout-inflation constructor, so it is built from XML
 * with attributes.
 */
package net.quaritor.surf.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
