/*
 * A lazily created, shared TGVEnumMap over TGVControlViewStateResult, for turning native result
 * codes into constants.
 */
package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.TGVEnumMap;

/**
 * Maps the native integer codes to TGVControlViewStateResult constants.
 */
public final class TGVControlViewStateResultMap extends TGVEnumMap<TGVControlViewStateResult> {

    private static TGVControlViewStateResultMap instance;

    private TGVControlViewStateResultMap() {
        super(TGVControlViewStateResult.class);
    }

    /**
     * The synchronized check-then-create ensures that only one map is ever built, even when
     * threads race on the first call.
     */
    public static synchronized TGVControlViewStateResultMap getInstance() {
        if (instance == null) {
            instance = new TGVControlViewStateResultMap();
        }
        return instance;
    }
}
