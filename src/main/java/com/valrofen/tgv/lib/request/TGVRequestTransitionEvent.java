package com.valrofen.tgv.lib.request;

/**
 * The class representing the notification of a transition.
 */
public class TGVRequestTransitionEvent extends TGVRequestResultEvent {

    private final String targetUrl;
    private final String postbuf;
    private final boolean frame;
    private final TGVRequestTransitionType type;
    private TGVRequestTransitionResponse response;

    /**
     * @param host the object on which the Event initially occurred.
     * @param request the user request
     * @param a_targetUrl the target url of the transition
     * @param a_postbuf the post string
     * @param a_frame true if suburl is loaded, false otherwise
     * @param a_type the type of the notification
     */
    TGVRequestTransitionEvent(Object host, TGVUserRequest request,
                              String a_targetUrl, String a_postbuf,
                              boolean a_frame, TGVRequestTransitionType a_type) {
        super(host, request);
        this.targetUrl = a_targetUrl;
        this.postbuf = a_postbuf;
        this.frame = a_frame;
        // When built by fireRequestTransitionEvent, type is never null, because unknown codes
        // throw before construction.
        this.type = a_type;
        // Defaults to ACCEPT, so an event no listener touches answers ACCEPT.
        this.response = TGVRequestTransitionResponse.ACCEPT;
    }

    /**
     * Gets whether the transition loads a suburl.
     *
     * @return true or false
     */
    public boolean getFrame() {
        return this.frame;
    }

    /**
     * Gets the post string.
     * 
     * @return String
     */
    public String getPostbuf() {
        return this.postbuf;
    }

    /**
     * Gets the response to the transition.
     *
     * @return TGVRequestTransitionResponse
     */
    public TGVRequestTransitionResponse getResponse() { return this.response; }

    /**
     * Gets the target url of the transition.
     * 
     * @return String
     */
    public String getTargetUrl() {
        return this.targetUrl;
    }

    /**
     * Gets the type of this event.
     * 
     * @return the type of this event
     */
    public TGVRequestTransitionType getType() {
        return this.type;
    }

    /**
     * Sets the response to the transition.
     *
     * @param a_response denotes whether or not the transition may proceed.
     */
    public void setResponse(TGVRequestTransitionResponse a_response) {
        // This response, not the inherited result, is what notifyTransition sends back. Calling
        // setResult alone changes nothing for a transition.
        this.response = a_response;
    }
}
