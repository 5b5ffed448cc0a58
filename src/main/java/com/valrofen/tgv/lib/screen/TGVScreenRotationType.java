/*
 * The rotation's native int is fetched by name through TGVCore.enumValue when the class
 * initializes; toInt returns it.
 */
package com.valrofen.tgv.lib.screen;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Screen rotations.
 */
public enum TGVScreenRotationType implements TGVEnum {
    ROTATION_0(TGVCore.enumValue("TGVScreenRotationType", "ROTATION_0"));

    private final int value;

    private TGVScreenRotationType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
