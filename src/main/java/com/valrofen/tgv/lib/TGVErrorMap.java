/*
 * Lazily built singleton. getInstance is synchronized, so concurrent first calls still create
 * exactly one map over TGVError.
 */
package com.valrofen.tgv.lib;

/**
 * Maps the native integer codes to TGVError constants.
 */
public final class TGVErrorMap extends TGVEnumMap<TGVError> {

    private static TGVErrorMap instance;

    private TGVErrorMap() {
        super(TGVError.class);
    }

    public static synchronized TGVErrorMap getInstance() {
        if (instance == null) {
            instance = new TGVErrorMap();
        }
        return instance;
    }
}
