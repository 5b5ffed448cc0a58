package net.quaritor.surf.utils;

import android.view.WindowManager;

/**
 * Sets the display cutout mode on window layout params.
 */

public final class DisplayCutoutUtils {

    /**
     * Stores the mode as given; it takes effect when these params are applied to a window.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
