package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Predefined positions to pan the view to.
 */
public enum TGVControlPosition implements TGVEnum {
    TOP(0),
    BOTTOM(1),
    LEFT(2),
    RIGHT(3);

    private final int value;

    private TGVControlPosition(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
