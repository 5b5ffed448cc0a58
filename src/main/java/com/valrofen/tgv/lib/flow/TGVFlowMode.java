package com.valrofen.tgv.lib.flow;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Document flow (reflow) modes.
 */
public enum TGVFlowMode implements TGVEnum {
    NORMAL(0),
    FLOW(1);

    private final int value;

    private TGVFlowMode(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
