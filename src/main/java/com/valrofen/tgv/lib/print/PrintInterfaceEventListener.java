/*
 * Receives print and printer-search results from PrintInterface; each result is delivered once,
 * and the listener is then cleared.
 */
package com.valrofen.tgv.lib.print;

import java.util.EventListener;

/**
 * Print module event notification listener. For {@link PrintInterface}.
 */
public interface PrintInterfaceEventListener extends EventListener
{
    /**
     * onPrintComplete receives one of these values.
     */
    static final int RESULT_NO_ERROR = 0;
    static final int RESULT_ERROR_GENERAL = 1;
    static final int RESULT_ERROR_NO_PRINTER = 2;

    void onPrintComplete(int status);
    void onSearchForPrintersComplete(PrintInterface.PrinterInfo[] printers);
}
