/*
 * Flow mode codes that TGVFlowModeMap maps back to constants; toInt returns the stored int.
 */
package com.valrofen.tgv.lib.flow;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Document flow (reflow) modes.
 */
public enum TGVFlowMode implements TGVEnum {
    ;

    private final int value;

    private TGVFlowMode(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
