package com.beldarix.javacontrols;

/**
 * Defines text alignment options
 */
public enum TextAlignment {
    /**
     * Reordering constants changes their ordinal() values.
     */
    LEFT,
    RIGHT,
    CENTER,
    JUSTIFY
}
