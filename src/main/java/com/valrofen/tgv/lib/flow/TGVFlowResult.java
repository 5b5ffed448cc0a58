/*
 * Each result's native int is fetched by name from TGVCore.enumValue when the class initializes.
 * TGVFlowResultMap converts incoming codes back into these constants.
 */
package com.valrofen.tgv.lib.flow;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Results of a flow mode request.
 */
public enum TGVFlowResult implements TGVEnum {
    SUCCESS(TGVCore.enumValue("TGVFlowResult", "SUCCESS")),
    FAILURE(TGVCore.enumValue("TGVFlowResult", "FAILURE")),
    UNSUPPORTED_FILE_TYPE(TGVCore.enumValue("TGVFlowResult", "UNSUPPORTED_FILE_TYPE"));

    private final int value;

    private TGVFlowResult(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
