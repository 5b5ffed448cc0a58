package com.valrofen.tgv.lib.request;

/**
 * The class representing the request for extended actions on document saving.
 */
public class TGVRequestUploadDocument extends TGVRequestResultEvent {

    private final String fileNameOriginal;
    private final String fileNameTemp;
    private final String mime;
    private final TGVRequestUploadDocumentType type;
    private String fileNameNew;

    /**
     * @param host             the object on which the Event initially occurred.
     * @param request          the user request
     * @param origDocumentPath the path for the original document
     * @param tempDocumentPath the path of the saved document
     * @param mimeType         the mime type
     * @param format           the type of the document
     */
    TGVRequestUploadDocument(Object host, TGVUserRequest request,
                             String origDocumentPath, String tempDocumentPath,
                             String mimeType, TGVRequestUploadDocumentType format) {
        super(host, request);
        this.fileNameOriginal = origDocumentPath;
        this.fileNameTemp = tempDocumentPath;
        this.mime = mimeType;
        // type is whatever the map returned for the format code. An unknown code is not rejected
        // before this point, so it may be null.
        this.type = format;
        // Null until setFileNameNew is called. notifyUploadDocument sends this field, so an
        // untouched event replies with null.
        this.fileNameNew = null;
    }

    /**
     * Gets the new or updated file name.
     * 
     * @return String
     */
    public String getFileNameNew() {
        return this.fileNameNew;
    }

    /**
     * Gets the original file name.
     * 
     * @return string
     */
    public String getFileNameOriginal() {
        return this.fileNameOriginal;
    }

    /**
     * Gets the temporary file name.
     * 
     * @return String
     */
    public String getFileNameTemp() {
        return this.fileNameTemp;
    }

    /**
     * Gets the mime type.
     * 
     * @return String
     */
    public String getMime() {
        return this.mime;
    }

    /**
     * Gets the type.
     * 
     * @return TGVRequestUploadDocumentType
     */
    public TGVRequestUploadDocumentType getType() {
        return this.type;
    }

    /**
     * Updates the file name.
     * 
     * @param fileName the new file name
     */
    public void setFileNameNew(String fileName) {
        this.fileNameNew = fileName;
    }

}
