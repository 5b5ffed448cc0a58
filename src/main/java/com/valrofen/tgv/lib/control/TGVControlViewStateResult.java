package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Result of a view state request.
 */
public enum TGVControlViewStateResult implements TGVEnum {
    SUCCESS(0),
    FAILURE(1);

    private final int value;

    private TGVControlViewStateResult(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
