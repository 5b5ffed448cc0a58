/*
 * Each pan target's native int is looked up by name through TGVCore.enumValue when the class
 * initializes. toInt returns it, so callers pass constants instead of raw ints. Ordinals follow
 * the order TOP, BOTTOM, LEFT, RIGHT.
 */
package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Predefined positions to pan the view to.
 */
public enum TGVControlPosition implements TGVEnum {
    TOP(TGVCore.enumValue("TGVControlPosition", "TOP")),
    BOTTOM(TGVCore.enumValue("TGVControlPosition", "BOTTOM")),
    LEFT(TGVCore.enumValue("TGVControlPosition", "LEFT")),
    RIGHT(TGVCore.enumValue("TGVControlPosition", "RIGHT"));

    private final int value;

    private TGVControlPosition(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
