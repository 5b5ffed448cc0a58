package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnum;

/**
 * Kinds of upload request.
 */
public enum TGVRequestUploadDocumentType implements TGVEnum {
    SAVE(0),
    SAVE_AS(1);

    private final int value;

    private TGVRequestUploadDocumentType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
