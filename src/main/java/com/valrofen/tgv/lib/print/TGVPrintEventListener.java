/*
 * Callbacks that TGVPrint posts to the main looper for page sizes, finished bands, page
 * initialisation and page finalisation.
 */
package com.valrofen.tgv.lib.print;

import java.util.EventListener;

public interface TGVPrintEventListener extends EventListener {
    public void onBandAvailable(TGVPrintBandEvent tpbe);
    public void onFinalised();
    public void onInitialised();
    public void onPageSize(TGVPrintPageSizeEvent tppse);
}
