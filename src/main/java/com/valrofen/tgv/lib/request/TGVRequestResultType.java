/*
 * Accept, reject and error answers, whose native ints are fetched by name from TGVCore.enumValue
 * at class initialization; toInt returns them for passing back.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Answer to a request from the engine.
 */
public enum TGVRequestResultType implements TGVEnum {
    ACCEPTED(TGVCore.enumValue("TGVRequestResultType", "ACCEPTED")),
    REJECTED(TGVCore.enumValue("TGVRequestResultType", "REJECTED")),
    ERROR(TGVCore.enumValue("TGVRequestResultType", "ERROR"));

    private final int value;

    private TGVRequestResultType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
