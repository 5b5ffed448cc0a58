/*
 * One lazily created TGVEnumMap over TGVScreenRotationType, shared for turning native rotation
 * codes into constants.
 */
package com.valrofen.tgv.lib.screen;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVScreenRotationType constants.
 */
public final class TGVScreenRotationTypeMap extends TGVEnumMap<TGVScreenRotationType> {

    private static TGVScreenRotationTypeMap instance;

    private TGVScreenRotationTypeMap() {
        super(TGVScreenRotationType.class);
    }

    /**
     * Synchronized, so that concurrent first calls do not build two maps.
     */
    public static synchronized TGVScreenRotationTypeMap getInstance() {
        if (instance == null) {
            instance = new TGVScreenRotationTypeMap();
        }
        return instance;
    }
}
