package com.valrofen.tgv.lib.request;

import com.valrofen.tgv.lib.print.PrintInterface;

/**
 * The class representing a request for printer search.
 */
public class TGVRequestSearchForPrinters extends TGVRequestResultEvent {

    private final String identifier;
    /**
     * Null until setPrinters is called. notifySearchForPrinters passes this array to native code
     * unchanged, null included.
     */
    private PrintInterface.PrinterInfo[] printers = null;

    /**
     * @param host       the object on which the Event initially occurred.
     * @param request    the user request
     * @param identifier the identifier of the requested file
     * @throws IllegalArgumentException if source is null.
     */
    TGVRequestSearchForPrinters(Object host, TGVUserRequest request,
                                String identifier) {
        super(host, request);
        // Receives the path given to fireRequestSearchForPrinters.
        this.identifier = identifier;
    }

    /**
     * Gets the identifier of the requested file.
     * 
     * @return String
     */
    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * Gets the array of printers found. It remains null until set.
     * 
     * @return PrintInterface.PrinterInfo[]
     */
    public PrintInterface.PrinterInfo[] getPrinters() {
        return this.printers;
    }

    /**
     * Updates the array containing the printers found.
     * 
     * @param printers the printers found
     */
    public void setPrinters(PrintInterface.PrinterInfo[] printers) {
        this.printers = printers;
    }
}
