package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Screen orientations the engine can request.
 */
public enum TGVAppScreenOrientation implements TGVEnum {
    LANDSCAPE(0),
    PORTRAIT(1),
    LOCKED(2);

    private final int value;

    private TGVAppScreenOrientation(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
