package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Options for loading a document; NONE (0) stands for no flags.
 */
public enum TGVAppLoadFlags implements TGVEnum {
    NONE(0),
    STARTUP_FILE(1);

    private final int value;

    private TGVAppLoadFlags(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
