/*
 * Lazily built singleton. getInstance is synchronized, so concurrent first calls still create
 * exactly one map, built over TGVAppCharSet.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVAppCharSet constants.
 */
public final class TGVAppCharSetMap extends TGVEnumMap<TGVAppCharSet> {

    private static TGVAppCharSetMap instance;

    private TGVAppCharSetMap() {
        super(TGVAppCharSet.class);
    }

    public static synchronized TGVAppCharSetMap getInstance() {
        if (instance == null) {
            instance = new TGVAppCharSetMap();
        }
        return instance;
    }
}
