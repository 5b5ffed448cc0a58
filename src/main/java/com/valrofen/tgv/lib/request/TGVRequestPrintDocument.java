package com.valrofen.tgv.lib.request;

/**
 * The class representing the request to print document pages.
 */
public class TGVRequestPrintDocument extends TGVRequestResultEvent {

    private final int[] pages;
    private final int numCopies;
    private final String identifier;
    private final boolean colour;
    private final int emulation;
    private final int quality;
    private String resultMessage;

    /**
     * @param host the object on which the Event initially occurred.
     * @param request the user request
     * @param pages the pages to print
     * @param numCopies the number of copies
     * @param identifier the identifier
     * @param useColour true if colour output is requested, false otherwise
     * @param emulation the emulation
     * @param quality the quality
     */
    TGVRequestPrintDocument(Object host, TGVUserRequest request,
                            int[] pages, int numCopies, String identifier,
                            boolean useColour, int emulation, int quality ) {
        super(host, request);
        // The pages array is stored as passed, not copied, and getPages returns it as is, so
        // changes on either side show through.
        this.pages = pages;
        this.numCopies = numCopies;
        this.identifier = identifier;
        // colour, emulation and quality hold whatever the firing side passed as isDuplex, txFlag
        // and paperFlag.
        this.colour = useColour;
        this.emulation = emulation;
        this.quality = quality;
        // Stays null unless a listener sets a message. notifyPrintDocument forwards it either way.
        this.resultMessage = null;
    }

    /**
     * Gets whether the document has to be printed in colour or not.
     *
     * @return true if the document has to be printed in colour, false otherwise
     */
    public boolean getColour() {
        return this.colour;
    }

    /**
     * Gets the emulation.
     * 
     * @return integer
     */
    public int getEmulation() {
        return this.emulation;
    }

    /**
     * Gets the identifier.
     * 
     * @return String
     */
    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * Gets the number of copies to print.
     * 
     * @return integer
     */
    public int getNumCopies() {
        return this.numCopies;
    }

    /**
     * Gets the array of pages to print.
     * 
     * @return integer[]
     */
    public int[] getPages() {
        return this.pages;
    }

    /**
     * Gets the quality.
     * 
     * @return integer
     */
    public int getQuality() {
        return this.quality;
    }

    /**
     * Get the result message.
     * 
     * @return String
     */
    public String getResultMessage() {
        return this.resultMessage;
    }

    /**
     * Update the result message.
     * 
     * @param message the result message
     */
    public void setResultMessage(String message) {
        this.resultMessage = message;
    }

}
