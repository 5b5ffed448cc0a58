/*
 * A GradientDrawable set to an oval, so it draws a true circle only when its bounds are square.
 */
package net.quaritor.surf.ui.customwidget;

import android.graphics.drawable.GradientDrawable;

/**
 * A circle filled with one color.
 */
public class ColorCircleDrawable extends GradientDrawable {

    public ColorCircleDrawable(int color) {
        setShape(OVAL);
        setColor(color);
    }
}
