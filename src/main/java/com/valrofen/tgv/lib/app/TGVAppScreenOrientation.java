/*
 * Each orientation's native int is resolved by name through TGVCore.enumValue once, when the enum
 * class initializes, and toInt passes that int on. Callers therefore compare constants, not raw
 * numbers.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Screen orientations the engine can request.
 */
public enum TGVAppScreenOrientation implements TGVEnum {
    LANDSCAPE(TGVCore.enumValue("TGVAppScreenOrientation", "LANDSCAPE")),
    PORTRAIT(TGVCore.enumValue("TGVAppScreenOrientation", "PORTRAIT")),
    LOCKED(TGVCore.enumValue("TGVAppScreenOrientation", "LOCKED"));

    private final int value;

    private TGVAppScreenOrientation(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
