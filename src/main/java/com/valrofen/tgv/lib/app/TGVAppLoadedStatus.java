/*
 * The load status code is fetched by name from TGVCore.enumValue when the class initializes; toInt
 * returns it, and TGVAppLoadedStatusMap converts it back.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * How completely a document was loaded.
 */
public enum TGVAppLoadedStatus implements TGVEnum {
    FULLY_LOADED(TGVCore.enumValue("TGVAppLoadedStatus", "FULLY_LOADED"));

    private final int value;

    private TGVAppLoadedStatus(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
