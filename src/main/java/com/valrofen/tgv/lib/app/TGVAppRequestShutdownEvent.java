/*
 * Delivers the TGVAppShutdownType the engine asked for, with the source kept by EventObject.
 */
package com.valrofen.tgv.lib.app;

import java.util.EventObject;

/**
 * Sent when the engine asks for a shutdown.
 */
public class TGVAppRequestShutdownEvent extends EventObject {
    private final TGVAppShutdownType shutdownType;

    /**
     * Package-private, so only this package creates the event; EventObject rejects a null source.
     */
    TGVAppRequestShutdownEvent(Object source, TGVAppShutdownType shutdownType) {
        super(source);
        this.shutdownType = shutdownType;
    }

    public TGVAppShutdownType getShutdownType() {
        return this.shutdownType;
    }
}
