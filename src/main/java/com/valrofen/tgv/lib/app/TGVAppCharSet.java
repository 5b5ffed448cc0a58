/*
 * Single constant whose value is read from TGVCore.enumValue at class initialisation;
 * TGVAppCharSetMap maps received codes back to it.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Character set of a loaded document.
 */
public enum TGVAppCharSet implements TGVEnum {
    UNKNOWN(TGVCore.enumValue("TGVAppCharSet", "UNKNOWN"));

    private final int value;

    private TGVAppCharSet(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
