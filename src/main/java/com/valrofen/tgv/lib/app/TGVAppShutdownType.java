package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Kinds of shutdown the engine requests.
 */
public enum TGVAppShutdownType implements TGVEnum {
    NONE(0),
    SHUTDOWN_HOST_APPLICATION(1);

    private final int value;

    private TGVAppShutdownType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
