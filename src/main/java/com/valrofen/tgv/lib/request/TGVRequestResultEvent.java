package com.valrofen.tgv.lib.request;

import java.util.EventObject;

/**
 * The super class for all tgv request events.
 */
public class TGVRequestResultEvent extends EventObject {

    private final TGVUserRequest userRequest;
    private TGVRequestResultType result;

    /**
     * @param host         the object on which the Event initially occurred.
     * @param request      the user request
     * @throws IllegalArgumentException if source is null.
     */
    TGVRequestResultEvent(Object host, TGVUserRequest request) {
        // EventObject rejects a null host with IllegalArgumentException.
        super(host);
        this.userRequest = request;
        // Defaults to ACCEPTED, so a listener that never calls setResult reports acceptance to the
        // native side.
        this.result = TGVRequestResultType.ACCEPTED;
    }

    /**
     * Gets the result of the request for this event.
     * 
     * @return TGVRequestResultType
     */
    public TGVRequestResultType getResult() {
        return this.result;
    }

    /**
     * Gets the user request.
     * 
     * @return TGVUserRequest
     */
    protected TGVUserRequest getUserRequest() {
        // Protected access also covers this package, which is how TGVRequest reads the handle.
        return this.userRequest;
    }

    /**
     * Updates the current result.
     * 
     * @param result the result of the request
     */
    public void setResult(TGVRequestResultType result) {
        this.result = result;
    }

}
