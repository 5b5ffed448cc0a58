/*
 * The single answer's native int comes from TGVCore.enumValue by name, and toInt passes it on.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Answer to a transition request.
 */
public enum TGVRequestTransitionResponse implements TGVEnum {
    ACCEPT(TGVCore.enumValue("TGVRequestTransitionResponse", "ACCEPT"));

    private final int value;

    private TGVRequestTransitionResponse(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
