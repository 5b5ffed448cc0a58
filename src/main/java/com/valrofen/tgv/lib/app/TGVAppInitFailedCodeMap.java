/*
 * A lazily built, shared lookup that hands the TGVAppInitFailedCode class to TGVEnumMap, so native
 * integer codes can be turned back into constants.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVAppInitFailedCode constants.
 */
public final class TGVAppInitFailedCodeMap extends TGVEnumMap<TGVAppInitFailedCode> {

    private static TGVAppInitFailedCodeMap instance;

    private TGVAppInitFailedCodeMap() {
        super(TGVAppInitFailedCode.class);
    }

    /**
     * Synchronized, so two threads making the first call at the same time cannot each build a map;
     * every later call returns the same object.
     */
    public static synchronized TGVAppInitFailedCodeMap getInstance() {
        if (instance == null) {
            instance = new TGVAppInitFailedCodeMap();
        }
        return instance;
    }
}
