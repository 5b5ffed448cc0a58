package com.valrofen.tgv.lib.screen;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Screen rotations.
 */
public enum TGVScreenRotationType implements TGVEnum {
    ROTATION_0(0),
    ROTATION_90(1),
    ROTATION_180(2),
    ROTATION_270(3);

    private final int value;

    private TGVScreenRotationType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
