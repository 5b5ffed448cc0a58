/*
 * Shutdown kinds whose native ints come from TGVCore.enumValue by name; toInt returns them, and
 * TGVAppShutdownTypeMap converts codes back into constants.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Kinds of shutdown the engine requests.
 */
public enum TGVAppShutdownType implements TGVEnum {
    NONE(TGVCore.enumValue("TGVAppShutdownType", "NONE")),
    SHUTDOWN_HOST_APPLICATION(TGVCore.enumValue("TGVAppShutdownType", "SHUTDOWN_HOST_APPLICATION"));

    private final int value;

    private TGVAppShutdownType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
