package com.valrofen.tgv.lib.flow;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Results of a flow mode request.
 */
public enum TGVFlowResult implements TGVEnum {
    SUCCESS(0),
    FAILURE(1),
    UNSUPPORTED_FILE_TYPE(2);

    private final int value;

    private TGVFlowResult(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
