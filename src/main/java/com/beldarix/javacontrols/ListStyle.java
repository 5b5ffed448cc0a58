/*
 * Enumerates three list styles, NONE, DISC and DECIMAL, with no data or behaviour attached.
 */
package com.beldarix.javacontrols;

public enum ListStyle {
    NONE,
    DISC,
    DECIMAL
}
