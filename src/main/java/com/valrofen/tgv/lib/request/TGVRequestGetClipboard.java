/*
 * The host answers by calling setResponse with the text; getResponse returns null until then.
 */
package com.valrofen.tgv.lib.request;

/**
 * The event used to request the clipboard text.
 */
public class TGVRequestGetClipboard extends TGVRequestResultEvent {

    private String text;

    TGVRequestGetClipboard(Object host, TGVUserRequest request) {
        super(host, request);
    }

    public String getResponse() {
        return this.text;
    }

    /**
     * Overwrites any earlier answer; null is stored as given.
     */
    public void setResponse(String text) {
        this.text = text;
    }

}
