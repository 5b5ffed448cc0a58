/*
 * Created only inside this package; host and request go to the TGVRequestResultEvent constructor.
 */
package com.valrofen.tgv.lib.request;

/**
 * The event used to ask whether a search may go on to the next page.
 */
public class TGVRequestSearchNextPageEvent extends TGVRequestResultEvent {

    TGVRequestSearchNextPageEvent(Object host, TGVUserRequest request, int delta) {
        super(host, request);
    }

}
