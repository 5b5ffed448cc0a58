package com.valrofen.tgv.lib.request;

/**
 * The class representing the request for a location to save a document.
 */
public class TGVRequestGetSavePath extends TGVRequestResultEvent {

    private String suggestedFileName;
    /**
     * Null until setResponse is called. notifyGetSavePath forwards this value as the reply, null
     * included.
     */
    private String returnedFilePath;

    /**
     * @param host         the object on which the Event initially occurred.
     * @param request      the user request
     * @param sugestedFilePath the suggested file path
     */
    TGVRequestGetSavePath(Object host, TGVUserRequest request,
                                 String sugestedFilePath) {
        super(host, request);
        // Holds the value passed as the suggested file path.
        this.suggestedFileName = sugestedFilePath;
    }

    /**
     * Gets the file path of the created file.
     * 
     * @return String
     */
    public String getResponse() {
        return this.returnedFilePath;
    }

    /**
     * Gets the suggested file name for saving.
     * 
     * @return String
     */
    public String getSuggestedFileName() {
        return this.suggestedFileName;
    }

    /**
     * Updates the file path of the created file.
     * 
     * @param filePath the path to the created file if successful
     */
    public void setResponse(String filePath) {
        this.returnedFilePath = filePath;
    }

}
