/*
 * Text size codes for flow mode; toInt returns the int given to each constant.
 */
package com.valrofen.tgv.lib.flow;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Text sizes in flow mode.
 */
public enum TGVFlowModeTextSize implements TGVEnum {
    ;

    private final int value;

    private TGVFlowModeTextSize(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
