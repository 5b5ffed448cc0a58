/*
 * One shared TGVEnumMap over TGVAppShutdownType, built lazily on the first getInstance call.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVAppShutdownType constants.
 */
public final class TGVAppShutdownTypeMap extends TGVEnumMap<TGVAppShutdownType> {

    private static TGVAppShutdownTypeMap instance;

    private TGVAppShutdownTypeMap() {
        super(TGVAppShutdownType.class);
    }

    /**
     * Synchronized, so two first callers cannot each create a map.
     */
    public static synchronized TGVAppShutdownTypeMap getInstance() {
        if (instance == null) {
            instance = new TGVAppShutdownTypeMap();
        }
        return instance;
    }
}
