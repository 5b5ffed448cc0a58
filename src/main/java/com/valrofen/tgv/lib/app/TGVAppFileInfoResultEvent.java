/*
 * Immutable event that gives listeners the title, URL and MIME type reported for a file, stored as
 * given.
 */
package com.valrofen.tgv.lib.app;

import java.util.EventObject;

public class TGVAppFileInfoResultEvent extends EventObject {
    private final String mime;
    private final String title;
    private final String url;

    /**
     * The order is title, URL, MIME, which differs from the field order.
     */
    public TGVAppFileInfoResultEvent(Object source, String title, String url, String mime) {
        super(source);
        this.title = title;
        this.url = url;
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
