package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Answer to a request from the engine.
 */
public enum TGVRequestResultType implements TGVEnum {
    ACCEPTED(0),
    REJECTED(1),
    ERROR(2);

    private final int value;

    private TGVRequestResultType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
