package net.quaritor.surf.ui.customwidget;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

/**
 * Creates blend mode color filters; only usable on API level 29 and higher.
 */
public final class BlendModeFilters {

    /**
     * A new filter object is created on every call.
     */
    public static BlendModeColorFilter createBlendModeFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }
}
