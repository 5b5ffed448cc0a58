/*
 * Holds one shared TGVEnumMap over TGVScreenPageChangeType, created the first time getInstance
 * runs.
 */
package com.valrofen.tgv.lib.screen;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVScreenPageChangeType constants.
 */
public final class TGVScreenPageChangeTypeMap extends TGVEnumMap<TGVScreenPageChangeType> {

    private static TGVScreenPageChangeTypeMap instance;

    private TGVScreenPageChangeTypeMap() {
        super(TGVScreenPageChangeType.class);
    }

    /**
     * Synchronized, so racing first calls build only one map and all callers see it.
     */
    public static synchronized TGVScreenPageChangeTypeMap getInstance() {
        if (instance == null) {
            instance = new TGVScreenPageChangeTypeMap();
        }
        return instance;
    }
}
