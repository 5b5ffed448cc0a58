/*
 * Immutable event that carries the details of a finished document load to listeners: the load
 * status, the image and header facts, the HTTP status, the character set and the flags. The
 * constructor stores each argument as given, and each getter returns one field unchanged.
 */
package com.valrofen.tgv.lib.app;

import java.util.EventObject;

public class TGVAppDocumentLoadedEvent extends EventObject {
    private final TGVAppCharSet charSet;
    private final TGVAppLoadedFlags flags;
    private final boolean backgroundImageDisplayed;
    private final boolean bodyExists;
    private final int httpStatus;
    /**
     * This is a count of images, unlike the boolean background-image flag.
     */
    private final int internetImagesDisplayed;
    private final boolean locationHeader;
    private final TGVAppLoadedStatus status;

    /**
     * The argument order differs from the field order. Three booleans come in a row (background
     * image, location header, body exists), and the compiler cannot catch it if two of them are
     * swapped.
     */
    public TGVAppDocumentLoadedEvent(Object source, TGVAppLoadedStatus status, int internetImagesDisplayed,
            boolean backgroundImageDisplayed, boolean locationHeader, boolean bodyExists, int httpStatus,
            TGVAppCharSet charSet, TGVAppLoadedFlags flags) {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // non-null sender.
        super(source);
        this.status = status;
        this.internetImagesDisplayed = internetImagesDisplayed;
        this.backgroundImageDisplayed = backgroundImageDisplayed;
        this.locationHeader = locationHeader;
        this.bodyExists = bodyExists;
        this.httpStatus = httpStatus;
        this.charSet = charSet;
        this.flags = flags;
    }

    public boolean getBackgroundImageDisplayed() {
        return backgroundImageDisplayed;
    }

    public boolean getBodyExists() {
        return bodyExists;
    }

    public TGVAppCharSet getCharSet() {
        return charSet;
    }

    public TGVAppLoadedFlags getFlags() {
        return flags;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public int getInternetImagesDisplayed() {
        return internetImagesDisplayed;
    }

    public boolean getLocationHeader() {
        return locationHeader;
    }

    public TGVAppLoadedStatus getStatus() {
        return status;
    }

}
