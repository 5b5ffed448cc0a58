package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Reasons the engine gives for a failed initialisation.
 */
public enum TGVAppInitFailedCode implements TGVEnum {
    LICENSE(0),
    PICSEL_CONTEXT(1),
    THREAD_MODEL(2),
    APP(3);

    private final int value;

    private TGVAppInitFailedCode(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
