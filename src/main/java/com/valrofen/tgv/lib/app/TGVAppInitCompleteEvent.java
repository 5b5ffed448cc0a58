/*
 * Immutable: the constructor is package-private, so only this package creates the event, and
 * EventObject rejects a null source with IllegalArgumentException. The two ints come back
 * unchanged from their getters.
 */
package com.valrofen.tgv.lib.app;

import java.util.EventObject;

/**
 * Sent when the engine has finished initialising; carries the native application handle and
 * init function, which bringEmbeddedToFront and removeEmbedded pass back.
 */
public class TGVAppInitCompleteEvent extends EventObject {
    private final int appHandlePtr;
    private final int initFnPtr;

    TGVAppInitCompleteEvent(Object source, int appHandlePtr, int initFnPtr) {
        super(source);
        this.appHandlePtr = appHandlePtr;
        this.initFnPtr = initFnPtr;
    }

    public int getAppHandlePtr() {
        return this.appHandlePtr;
    }

    public int getInitFnPtr() {
        return this.initFnPtr;
    }
}
