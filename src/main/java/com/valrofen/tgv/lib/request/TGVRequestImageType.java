package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Source of a requested image.
 */
public enum TGVRequestImageType implements TGVEnum {
    CAMERA(0),
    GALLERY(1);

    private final int value;

    private TGVRequestImageType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
