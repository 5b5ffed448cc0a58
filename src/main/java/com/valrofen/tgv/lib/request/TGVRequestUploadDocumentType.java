/*
 * SAVE and SAVE_AS get their native ints by name from TGVCore.enumValue when the class
 * initializes. TGVRequestUploadDocumentTypeMap converts codes back.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVCore;
import com.valrofen.tgv.lib.TGVEnum;

/**
 * Kinds of upload request.
 */
public enum TGVRequestUploadDocumentType implements TGVEnum {
    SAVE(TGVCore.enumValue("TGVRequestUploadDocumentType", "SAVE")),
    SAVE_AS(TGVCore.enumValue("TGVRequestUploadDocumentType", "SAVE_AS"));

    private final int value;

    private TGVRequestUploadDocumentType(int value) {
        this.value = value;
    }

    @Override
    public int toInt() {
        return value;
    }
}
