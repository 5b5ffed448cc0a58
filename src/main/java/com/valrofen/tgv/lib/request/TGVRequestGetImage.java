package com.valrofen.tgv.lib.request;

/**
 * The event used to request an image with the format TGVRequestImageType.
 */
public class TGVRequestGetImage extends TGVRequestResultEvent {

    private final TGVRequestImageType type;
    /**
     * Null until a listener calls setResponse, and that value, null included, is what
     * notifyGetImage forwards.
     */
    private String imageuri;

    /**
     * @param host         the object on which the Event initially occurred.
     * @param request      the user request
     * @param type the output type of the image
     */
    TGVRequestGetImage(Object host, TGVUserRequest request, TGVRequestImageType type) {
        super(host, request);
        this.type = type;
    }

    /**
     * Get the TGVRequestImageType for this event.
     * 
     * @return TGVRequestImageType
     */
    public TGVRequestImageType getImageType() {
        return this.type;
    }

    /**
     * Gets the file system path to the image.
     * 
     * @return String
     */
    public String getResponse() {
        return this.imageuri;
    }

    /**
     * Updates the file system path to the image.
     * 
     * @param uri the file system path to the image
     */
    public void setResponse(String uri) {
        this.imageuri = uri;
    }

}
