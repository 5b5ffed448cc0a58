/*
 * Shares one lazily created TGVEnumMap over TGVAppLoadedFlags, for turning native integer codes
 * into constants.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVAppLoadedFlags constants.
 */
public final class TGVAppLoadedFlagsMap extends TGVEnumMap<TGVAppLoadedFlags> {

    private static TGVAppLoadedFlagsMap instance;

    private TGVAppLoadedFlagsMap() {
        super(TGVAppLoadedFlags.class);
    }

    /**
     * Synchronized, so concurrent first calls still create only one map.
     */
    public static synchronized TGVAppLoadedFlagsMap getInstance() {
        if (instance == null) {
            instance = new TGVAppLoadedFlagsMap();
        }
        return instance;
    }
}
