/*
 * Keeps one shared set of tab screen measurements together with three selection indices and a
 * public item list. The dimensions are computed once in the constructor from the context that
 * getInstance stores beforehand, so later calls with a new context or orientation do not change
 * them. The indices start at -1 and return to -1 on reset.
 */
package net.quaritor.surf.utils;

import android.content.Context;

import java.util.List;

import net.quaritor.surf.models.TabData;

public final class ScreenMetrics {

    private static Context context;
    private static final float scaleRatio = 0.66f;
    public List<TabData> items;
    private int primaryIndex, secondaryIndex, tertiaryIndex;
    private final double scaledWidth, scaledHeight,  ratio;
    private final double width;
    private final double height;
    public static ScreenMetrics instance;

    private ScreenMetrics() {
        int w, h;
        primaryIndex = -1;
        secondaryIndex = -1;
        tertiaryIndex = -1;
        // When the orientation is 1, the screen width and height are used as they are; otherwise
        // they are swapped.
        int orientation = ViewUtility.getOrientation(context);
        if (1 == orientation) {
            w = ViewUtility.getScreenWidth();
            h = ViewUtility.getScreenHeight();
        } else {
            w = ViewUtility.getScreenHeight();
            h = ViewUtility.getScreenWidth();
        }
        // Both sides are scaled by 0.66 and truncated; for example, width 1080 gives 712, and
        // height 2000 minus a 300 pixel allowance gives (2000 - 300) × 0.66 = 1122.
        scaledWidth = (int) (w * scaleRatio);
        scaledHeight = (int) ((h - ViewUtility.dpToPx(context, 100)) * scaleRatio);
        // Uses the unscaled h; with the numbers above, 2000 × 1122 / 712 ≈ 3151.7.
        ratio = ((h * scaledHeight) / scaledWidth);
        width = scaledWidth;
        height = scaledHeight;
    }

    public static synchronized ScreenMetrics getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new ScreenMetrics();
        }
        return instance;
    }

    public double getRatio() {
        return ratio;
    }

    public double getScaledHeight() {
        return scaledHeight;
    }

    public double getScaledWidth() {
        return scaledWidth;
    }

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public int getTertiaryIndex() {
        return tertiaryIndex;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    /**
     * Clears only the selection state and the list; the measured dimensions stay as they are.
     */
    public void reset() {
        primaryIndex = -1;
        secondaryIndex = -1;
        tertiaryIndex = -1;
        items = null;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    public void setTertiaryIndex(int tertiaryIndex) {
        this.tertiaryIndex = tertiaryIndex;
    }

}
