/*
 * Measures a ScrollView so its height is capped below the size its parent offers, leaving room for
 * the alert dialog button row.
 */
package net.quaritor.surf.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import net.quaritor.surf.R;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class ScrollViewWithMaxHeight extends ScrollView {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Subtract the alert dialog button height from the available height.
            int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int buttonHeight = (int) getResources().getDimension(R.dimen.layout_alert_dialog_button_height);
            // For example, 800 px offered and a 120 px button dimension give an AT_MOST limit of
            // 680 px.
            int allowedHeight = totalHeight - buttonHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(allowedHeight, MeasureSpec.AT_MOST);
            // The layout params keep the full offered height, while the spec passed to the
            // superclass carries the reduced limit.
            getLayoutParams().height = totalHeight;
        } catch (Exception e) {
            // A failure, such as null layout params, is only logged. The finally block still
            // measures with whichever spec had been set by then.
            logger.error("[ScrollViewWithMaxHeight][onMeasure] unable to resize Alert Dialog box");
        } finally {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
