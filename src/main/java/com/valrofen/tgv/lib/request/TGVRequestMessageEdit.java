/*
 * Stores the flags, subject, body, recipients and result message as given. The two Object arrays
 * of attachments and MIME types are turned into String arrays through toStrings, and the getters
 * return them.
 */
package com.valrofen.tgv.lib.request;

/**
 * The event used to request that a message be composed and sent, e.g. by e-mail.
 */
public class TGVRequestMessageEdit extends TGVRequestResultEvent {

    private final int flags;
    private final String subject;
    private final String message;
    private final String to;
    private final String cc;
    private final String bcc;
    private final String resultMessage;
    private final String[] attachments;
    private final String[] mimeTypes;

    /**
     * Attachments and MIME types arrive as Object arrays and are converted here, before the event
     * is handed out.
     */
    TGVRequestMessageEdit(Object host, TGVUserRequest request, int flags, String subject, String message,
                          String to, String cc, String bcc, String resultMessage,
                          Object[] attachments, Object[] mimeTypes) {
        super(host, request);
        this.flags = flags;
        this.subject = subject;
        this.message = message;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.resultMessage = resultMessage;
        this.attachments = toStrings(attachments);
        this.mimeTypes = toStrings(mimeTypes);
    }

    /**
     * A null array becomes an empty one, so the array getters never return null. Otherwise each
     * element is cast to String: {"a.pdf", null} gives a String array of length 2 whose second
     * entry is null. An element that is not a String throws ClassCastException from the
     * constructor.
     */
    private static String[] toStrings(Object[] values) {
        if (values == null) {
            return new String[0];
        }
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = (String) values[i];
        }
        return strings;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTo() {
        return this.to;
    }

    public String getCc() {
        return this.cc;
    }

    public String getBcc() {
        return this.bcc;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    /**
     * Returns the array built by toStrings itself, so changes a caller makes to it show in later
     * calls.
     */
    public String[] getAttachments() {
        return this.attachments;
    }

    public String[] getMimeTypes() {
        return this.mimeTypes;
    }

}
