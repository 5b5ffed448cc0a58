/*
 * Each constant holds the int that TGVCore.enumValue returns for its enum and constant name; toInt
 * gives it back, and TGVAppLoadedFlagsMap maps codes to constants.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Flags reported with a loaded document.
 */
public enum TGVAppLoadedFlags implements TGVEnum {
    NONE(TGVCore.enumValue("TGVAppLoadedFlags", "NONE"));

    private final int value;

    private TGVAppLoadedFlags(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
