/*
 * Lazily builds and then shares one TGVEnumMap over TGVFlowResult.
 */
package com.valrofen.tgv.lib.flow;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVFlowResult constants.
 */
public final class TGVFlowResultMap extends TGVEnumMap<TGVFlowResult> {

    private static TGVFlowResultMap instance;

    private TGVFlowResultMap() {
        super(TGVFlowResult.class);
    }

    /**
     * The lock keeps concurrent first calls from each creating a map.
     */
    public static synchronized TGVFlowResultMap getInstance() {
        if (instance == null) {
            instance = new TGVFlowResultMap();
        }
        return instance;
    }
}
