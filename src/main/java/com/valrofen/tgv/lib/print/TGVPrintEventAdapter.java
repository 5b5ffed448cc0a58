/*
 * Empty bodies for all four listener callbacks, so a subclass overrides only the events it
 * handles.
 */
package com.valrofen.tgv.lib.print;

public class TGVPrintEventAdapter implements TGVPrintEventListener {
    public void onBandAvailable(TGVPrintBandEvent tpbe) {}
    public void onFinalised() {}
    public void onInitialised() {}
    public void onPageSize(TGVPrintPageSizeEvent event) {}
}
