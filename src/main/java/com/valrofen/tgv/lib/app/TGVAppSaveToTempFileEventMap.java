/*
 * Creates, on first use, one TGVEnumMap over TGVAppSaveToTempFileEvent that all callers share.
 */
package com.valrofen.tgv.lib.app;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVAppSaveToTempFileEvent constants.
 */
public final class TGVAppSaveToTempFileEventMap extends TGVEnumMap<TGVAppSaveToTempFileEvent> {

    private static TGVAppSaveToTempFileEventMap instance;

    private TGVAppSaveToTempFileEventMap() {
        super(TGVAppSaveToTempFileEvent.class);
    }

    /**
     * Synchronized, so the lazy creation happens once even under concurrent first calls.
     */
    public static synchronized TGVAppSaveToTempFileEventMap getInstance() {
        if (instance == null) {
            instance = new TGVAppSaveToTempFileEventMap();
        }
        return instance;
    }
}
