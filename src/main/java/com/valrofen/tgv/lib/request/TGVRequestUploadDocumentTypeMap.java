/*
 * Lazily builds one TGVEnumMap over TGVRequestUploadDocumentType, which then serves every lookup
 * of a native code.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVRequestUploadDocumentType constants.
 */
public final class TGVRequestUploadDocumentTypeMap extends TGVEnumMap<TGVRequestUploadDocumentType> {

    private static TGVRequestUploadDocumentTypeMap instance;

    private TGVRequestUploadDocumentTypeMap() {
        super(TGVRequestUploadDocumentType.class);
    }

    /**
     * The lock covers the null check and the creation, so a single map exists.
     */
    public static synchronized TGVRequestUploadDocumentTypeMap getInstance() {
        if (instance == null) {
            instance = new TGVRequestUploadDocumentTypeMap();
        }
        return instance;
    }
}
