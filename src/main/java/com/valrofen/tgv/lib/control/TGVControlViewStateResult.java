/*
 * Both results get their native ints from TGVCore.enumValue by name at class initialization. toInt
 * returns them, and TGVControlViewStateResultMap maps codes back.
 */
package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Result of a view state request.
 */
public enum TGVControlViewStateResult implements TGVEnum {
    SUCCESS(TGVCore.enumValue("TGVControlViewStateResult", "SUCCESS")),
    FAILURE(TGVCore.enumValue("TGVControlViewStateResult", "FAILURE"));

    private final int value;

    private TGVControlViewStateResult(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
