/*
 * Both image sources get their native ints from TGVCore.enumValue by name; toInt returns them, and
 * TGVRequestImageTypeMap maps codes back.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Source of a requested image.
 */
public enum TGVRequestImageType implements TGVEnum {
    CAMERA(TGVCore.enumValue("TGVRequestImageType", "CAMERA")),
    GALLERY(TGVCore.enumValue("TGVRequestImageType", "GALLERY"));

    private final int value;

    private TGVRequestImageType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
