package net.quaritor.surf.stickyheaderforhistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class UnderlineTextView extends TextView {

    // Declare-final necessary fields
    private final Paint mPaint = new Paint();
    /**
     * Underline height in dp, converted to pixels once in init. At density 2.0 it gives 4 px.
     */
    private static final int VALUE = 2;

    private int mUnderlineHeight;

    public UnderlineTextView(Context c) {
        this(c, null);
    }

    public UnderlineTextView(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attibuteSet, int defStyle) {
        super(context, attibuteSet, defStyle);
        init(context, attibuteSet);
    }

    private void init(Context c, AttributeSet attrs) {
        // The float result is cast to int, so fractional pixels are dropped.
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                VALUE, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*
         * DON'T re-decode attributes and initialize paint
         * here. This method is called A LOT.
         */

        // set the color of the underline
        // every time the TextView's contents are drawn
        mPaint.setColor(getTextColors().getDefaultColor());

        // draw the underline at the bottom of the TextView
        canvas.drawRect(0, getHeight() - mUnderlineHeight, getWidth(), getHeight(), mPaint);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The bottom padding is enlarged so text stays clear of the underline. Each call adds the
        // height again, so passing getPaddingBottom() back in grows the padding.
        super.setPadding(left, top, right, bottom + mUnderlineHeight);
    }


}
