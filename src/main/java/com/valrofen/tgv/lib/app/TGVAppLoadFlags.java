/*
 * Each constant's int comes from TGVCore.enumValue, looked up by the enum name and the constant
 * name while the class initializes; toInt returns that stored int unchanged.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Options for loading a document; NONE (0) stands for no flags.
 */
public enum TGVAppLoadFlags implements TGVEnum {
    NONE(TGVCore.enumValue("TGVAppLoadFlags", "NONE")),
    STARTUP_FILE(TGVCore.enumValue("TGVAppLoadFlags", "STARTUP_FILE"));

    private final int value;

    private TGVAppLoadFlags(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
