/*
 * One shared TGVEnumMap over TGVFlowMode, made on the first getInstance call.
 */
package com.valrofen.tgv.lib.flow;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVFlowMode constants.
 */
public final class TGVFlowModeMap extends TGVEnumMap<TGVFlowMode> {

    private static TGVFlowModeMap instance;

    private TGVFlowModeMap() {
        super(TGVFlowMode.class);
    }

    /**
     * Synchronized, so racing first calls still get one map.
     */
    public static synchronized TGVFlowModeMap getInstance() {
        if (instance == null) {
            instance = new TGVFlowModeMap();
        }
        return instance;
    }
}
