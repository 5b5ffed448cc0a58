/*
 * The host answers by calling setPassword; getPassword returns null until a value is set.
 */
package com.valrofen.tgv.lib.request;

/**
 * The event used to request the password of a protected document.
 */
public class TGVRequestDocumentPasswordEvent extends TGVRequestResultEvent {
    private String password;

    /**
     * Package-private, so only this package creates the event; host and request go to the
     * TGVRequestResultEvent constructor.
     */
    TGVRequestDocumentPasswordEvent(Object host, TGVUserRequest request, String documentPath) {
        super(host, request);
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Stores the value as given, null included, and the last call wins.
     */
    public void setPassword(String password) {
        this.password = password;
    }

}
