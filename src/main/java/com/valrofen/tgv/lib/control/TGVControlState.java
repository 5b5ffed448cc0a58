/*
 * State codes that TGVControlStateMap turns back into constants; toInt returns the stored int.
 */
package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * State of a pan or zoom operation.
 */
public enum TGVControlState implements TGVEnum {
    ;

    private final int value;

    private TGVControlState(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
