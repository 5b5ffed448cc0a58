/*
 * Immutable event that reports load progress as a status code plus loaded and total item counts,
 * stored unchanged.
 */
package com.valrofen.tgv.lib.app;

import java.util.EventObject;

/**
 * Event raised when progress of a file load has changed.
 */
public class TGVAppFileProgressResultEvent extends EventObject {
    private final int itemsLoaded;
    private final int itemsTotal;
    private final int status;

    /**
     * The counts are not checked, so guard against itemsTotal being zero before computing a
     * fraction.
     */
    public TGVAppFileProgressResultEvent(Object source, int status, int itemsLoaded, int itemsTotal) {
        super(source);
        this.status = status;
        this.itemsLoaded = itemsLoaded;
        this.itemsTotal = itemsTotal;
    }

    public int getItemsLoaded() {
        return itemsLoaded;
    }

    public int getItemsTotal() {
        return itemsTotal;
    }

    public int getStatus() {
        return status;
    }

}
