/*
 * Names the three vertical text positions passed with TextAlignment to updateExcelAlignment.
 */
package com.beldarix.javacontrols;

public enum VerticalTextAlignment {
    TOP, CENTER, BOTTOM
}
