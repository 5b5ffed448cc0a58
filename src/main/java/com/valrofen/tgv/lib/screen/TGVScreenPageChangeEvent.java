package com.valrofen.tgv.lib.screen;

import java.util.EventObject;

/**
 * Sent when the displayed page changes.
 */
public class TGVScreenPageChangeEvent extends EventObject
{
    private final TGVScreenPageChangeType changeType;
    private final int pageNumber;

    TGVScreenPageChangeEvent(Object source, TGVScreenPageChangeType changeType, int pageNumber)
    {
        super(source);
        this.changeType = changeType;
        this.pageNumber = pageNumber;
    }

    public TGVScreenPageChangeType getChangeType()
    {
        return this.changeType;
    }

    public int getPageNumber()
    {
        return this.pageNumber;
    }
}
