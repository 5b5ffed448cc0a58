/*
 * Capture image format codes; toInt returns the int each constant was built with.
 */
package com.valrofen.tgv.lib.screen;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Image formats of a screen capture.
 */
public enum TGVScreenFormatType implements TGVEnum {
    ;

    private final int value;

    private TGVScreenFormatType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
