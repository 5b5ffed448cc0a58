/*
 * Mutable holder filled through setters, so until then lineWidth is null and lineColor is 0.
 * getColorHexString formats lineColor afresh on every call and so always follows the latest
 * setLineColor.
 */
package com.beldarix.javacontrols.pdf;

import com.beldarix.javacontrols.SecureWrxUtils;

/**
 * Pen settings for PDF free-hand annotation: the line width as sent by the engine (EMU text or
 * "none") and the line colour as an RGB int.
 */
public class FreeHandInfo {
    /**
     * Kept as text so that "none" fits alongside numeric widths.
     */
    private String lineWidth;
    private int lineColor;

    public String getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(String lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * The colour as "#RRGGBB", in the same form as the colour lists built by SecureWrxUtils.getColorHex.
     */
    public String getColorHexString() {
        return SecureWrxUtils.getColorHex(lineColor);
    }
}
