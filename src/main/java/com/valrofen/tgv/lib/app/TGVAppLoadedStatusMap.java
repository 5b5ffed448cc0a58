/*
 * Holds one shared TGVEnumMap built from the TGVAppLoadedStatus class, created on the first
 * getInstance call.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVAppLoadedStatus constants.
 */
public final class TGVAppLoadedStatusMap extends TGVEnumMap<TGVAppLoadedStatus> {

    private static TGVAppLoadedStatusMap instance;

    private TGVAppLoadedStatusMap() {
        super(TGVAppLoadedStatus.class);
    }

    /**
     * The lock keeps the null check and the assignment together, so no second map is built.
     */
    public static synchronized TGVAppLoadedStatusMap getInstance() {
        if (instance == null) {
            instance = new TGVAppLoadedStatusMap();
        }
        return instance;
    }
}
