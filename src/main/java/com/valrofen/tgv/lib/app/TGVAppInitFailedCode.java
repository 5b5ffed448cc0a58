/*
 * Each constant's value is read from TGVCore.enumValue by enum and constant name at class
 * initialisation, so the codes come from native code. toInt is the only accessor for the stored
 * value.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Reasons the engine gives for a failed initialisation.
 */
public enum TGVAppInitFailedCode implements TGVEnum {
    LICENSE(TGVCore.enumValue("TGVAppInitFailedCode", "LICENSE")),
    PICSEL_CONTEXT(TGVCore.enumValue("TGVAppInitFailedCode", "PICSEL_CONTEXT")),
    THREAD_MODEL(TGVCore.enumValue("TGVAppInitFailedCode", "THREAD_MODEL")),
    APP(TGVCore.enumValue("TGVAppInitFailedCode", "APP"));

    private final int value;

    private TGVAppInitFailedCode(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
