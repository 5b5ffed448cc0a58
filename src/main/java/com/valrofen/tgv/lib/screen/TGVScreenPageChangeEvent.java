/*
 * Built only inside this package; the source goes to EventObject, which rejects null.
 */
package com.valrofen.tgv.lib.screen;

import java.util.EventObject;

/**
 * Sent when the displayed page changes.
 */
public class TGVScreenPageChangeEvent extends EventObject
{
    TGVScreenPageChangeEvent(Object source, TGVScreenPageChangeType changeType, int pageNumber)
    {
        super(source);
    }
}
