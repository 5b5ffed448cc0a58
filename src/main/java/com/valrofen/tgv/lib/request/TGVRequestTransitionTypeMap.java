/*
 * A shared TGVEnumMap over TGVRequestTransitionType, created on the first getInstance call and
 * reused afterwards.
 */
package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVRequestTransitionType constants.
 */
public final class TGVRequestTransitionTypeMap extends TGVEnumMap<TGVRequestTransitionType> {

    private static TGVRequestTransitionTypeMap instance;

    private TGVRequestTransitionTypeMap() {
        super(TGVRequestTransitionType.class);
    }

    /**
     * Synchronized, so concurrent first callers cannot each build their own map.
     */
    public static synchronized TGVRequestTransitionTypeMap getInstance() {
        if (instance == null) {
            instance = new TGVRequestTransitionTypeMap();
        }
        return instance;
    }
}
