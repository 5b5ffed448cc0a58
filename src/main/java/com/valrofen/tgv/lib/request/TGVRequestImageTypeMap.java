/*
 * One lazily created TGVEnumMap over TGVRequestImageType, shared by all callers for
 * code-to-constant lookup.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVRequestImageType constants.
 */
public final class TGVRequestImageTypeMap extends TGVEnumMap<TGVRequestImageType> {

    private static TGVRequestImageTypeMap instance;

    private TGVRequestImageTypeMap() {
        super(TGVRequestImageType.class);
    }

    /**
     * Synchronized, so only one map is ever built.
     */
    public static synchronized TGVRequestImageTypeMap getInstance() {
        if (instance == null) {
            instance = new TGVRequestImageTypeMap();
        }
        return instance;
    }
}
