/*
 * Carries the TGVAppInitFailedCode of a failed start to listeners; EventObject holds the source.
 */
package com.valrofen.tgv.lib.app;

import java.util.EventObject;

/**
 * Sent when the engine failed to initialise.
 */
public class TGVAppInitFailedEvent extends EventObject {
    private final TGVAppInitFailedCode failedCode;

    /**
     * Package-private, so only this package builds it. A null source makes EventObject throw
     * IllegalArgumentException.
     */
    TGVAppInitFailedEvent(Object source, TGVAppInitFailedCode failedCode) {
        super(source);
        this.failedCode = failedCode;
    }

    public TGVAppInitFailedCode getFailedCode() {
        return this.failedCode;
    }
}
