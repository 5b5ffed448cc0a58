/*
 * Immutable event for one finished band of a page, carrying its index, pixel and byte width,
 * height, and whether more bands follow; TGVPrint posts it to each listener's onBandAvailable.
 */
package com.valrofen.tgv.lib.print;

import java.util.EventObject;

public class TGVPrintBandEvent extends EventObject {
    private final int bandNumber;
    private final int widthPixels;
    private final int widthBytes;
    private final int heightPixels;
    private final boolean moreToGo;

    TGVPrintBandEvent(Object source, int bandNumber, int widthPixels,
            int widthBytes, int heightPixels, boolean moreToGo) {
        super(source);
        this.bandNumber = bandNumber;
        this.widthPixels = widthPixels;
        this.widthBytes = widthBytes;
        this.heightPixels = heightPixels;
        this.moreToGo = moreToGo;
    }

    public int getBandNumber() {
        return bandNumber;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    /**
     * When true, PrintSpooler requests band getBandNumber()+1; when false it finalises the page.
     */
    public boolean getMoreToGo() {
        return moreToGo;
    }

    public int getWidthBytes() {
        return widthBytes;
    }

    public int getWidthPixels() {
        return widthPixels;
    }
}
