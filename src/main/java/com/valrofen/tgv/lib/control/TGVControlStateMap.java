/*
 * Holds one shared TGVEnumMap built from the TGVControlState class, created on the first request.
 */
package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVControlState constants.
 */
public final class TGVControlStateMap extends TGVEnumMap<TGVControlState> {

    private static TGVControlStateMap instance;

    private TGVControlStateMap() {
        super(TGVControlState.class);
    }

    /**
     * Synchronized, so concurrent first calls share a single map instance.
     */
    public static synchronized TGVControlStateMap getInstance() {
        if (instance == null) {
            instance = new TGVControlStateMap();
        }
        return instance;
    }
}
