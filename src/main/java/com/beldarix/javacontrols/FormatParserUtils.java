/*
 * Turns a semicolon-separated list of "key:value" style pairs into formatting objects.
 * parseFormatInfo fills a FormatInfo with text style, alignment, color, list, indent, font and
 * cell-merge settings. parsePDFFormatInfo fills a FreeHandInfo with pen width and color. Both
 * methods first collect the pairs into a map and then read only the keys they know, so every other
 * key is ignored. Null or empty input gives a default object, while any exception is logged and
 * turned into a null result, so callers must handle null.
 */
package com.beldarix.javacontrols;

import android.util.Log;

import com.beldarix.javacontrols.pdf.FreeHandInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormatParserUtils {
    /**
     * Keys match case-sensitively and most values are compared exactly, so "font-weight:700" sets
     * bold but "font-weight:bold" does not. Any setting whose key is absent keeps its FormatInfo
     * default.
     */
    public static final FormatInfo parseFormatInfo(String formatString) {
        try {
            FormatInfo formatInfo = new FormatInfo();
            // Null or empty input skips all parsing and returns the new, unmodified FormatInfo.
            if (formatString != null && !formatString.equals("")) {
                List<String> entries = Arrays.asList(formatString.split(";"));
                Map<String, String> styleMap = new HashMap<>();
                for (String entry : entries) {
                    // Only entries with exactly one colon are kept: "color: red" gives key "color"
                    // and value "red". Entries such as "a:b:c", "a:" (split drops the trailing
                    // empty part) or the empty piece after a trailing semicolon are skipped.
                    String[] parts = entry.trim().split(":");
                    if (parts != null && parts.length == 2) {
                        String key = parts[0].trim();
                        String value = parts[1].trim();
                        // Pairs keyed "none" in any letter case are discarded. For a repeated key
                        // the last occurrence wins, because put overwrites the earlier value.
                        if (!key.equalsIgnoreCase("none")) {
                            styleMap.put(key, value);
                        }
                    }
                }
                String fontWeight = styleMap.get("font-weight");
                if (fontWeight != null && fontWeight.equals("700")) {
                    formatInfo.setBold(true);
                }
                String fontStyle = styleMap.get("font-style");
                if (fontStyle != null && fontStyle.equals("italic")) {
                    formatInfo.setItalic(true);
                }
                String underline = styleMap.get("-epage-underline");
                if (underline != null && underline.equals("underline")) {
                    formatInfo.setUnderlined(true);
                }
                String textAlign = styleMap.get("text-align");
                if (textAlign != null) {
                    // An unrecognised value such as "start" falls back to LEFT, so a present
                    // text-align key always sets some alignment.
                    TextAlignment textAlignment = TextAlignment.LEFT;
                    switch (textAlign) {
                        case "center":
                            textAlignment = TextAlignment.CENTER;
                            break;
                        case "justify":
                            textAlignment = TextAlignment.JUSTIFY;
                            break;
                        case "right":
                            textAlignment = TextAlignment.RIGHT;
                            break;
                        default:
                            break;
                    }
                    formatInfo.setTextAlignment(textAlignment);
                }
                String verticalAlign = styleMap.get("-epage-textbox-vertical-align");
                if (verticalAlign != null) {
                    int verticalIndex = -1;
                    // Each branch sets an index only when equals also matches "top", "center" or
                    // "bottom" exactly; any other value leaves the index at -1.
                    int hashCode = verticalAlign.hashCode();
                    if (hashCode != -1383228885) {
                        if (hashCode != -1364013995) {
                            if (hashCode == 115029 && verticalAlign.equals("top")) {
                                verticalIndex = 0;
                            }
                        } else if (verticalAlign.equals("center")) {
                            verticalIndex = 1;
                        }
                    } else if (verticalAlign.equals("bottom")) {
                        verticalIndex = 2;
                    }
                    // Index 0 maps to TOP and 2 to BOTTOM, while both 1 and the unmatched -1 map
                    // to CENTER, so an unknown value such as "middle" yields CENTER.
                    formatInfo.setVerticalTextAlignment(verticalIndex != 0 ? verticalIndex != 1 ? verticalIndex != 2 ? VerticalTextAlignment.CENTER : VerticalTextAlignment.BOTTOM : VerticalTextAlignment.CENTER : VerticalTextAlignment.TOP);
                }
                String textColor = styleMap.get("color");
                if (textColor != null) {
                    formatInfo.setTextColor(textColor);
                }
                String backgroundColor = styleMap.get("background-color");
                if (backgroundColor != null) {
                    formatInfo.setBackgroundColor(backgroundColor);
                }
                String lineColor = styleMap.get("line-color");
                if (lineColor != null) {
                    formatInfo.setLineColor(lineColor);
                }
                String fillColor = styleMap.get("fill-color");
                if (fillColor != null) {
                    formatInfo.setFillColor(fillColor);
                }
                String listStyleType = styleMap.get("list-style-type");
                if (listStyleType != null) {
                    ListStyle listStyle = ListStyle.NONE;
                    int listIndex = -1;
                    // Uses the same hash-then-equals pattern: "decimal" sets index 0 and "disc"
                    // sets index 1, and anything else keeps ListStyle.NONE.
                    int listHashCode = listStyleType.hashCode();
                    if (listHashCode != 3083669) {
                        if (listHashCode == 1542263633 && listStyleType.equals("decimal")) {
                            listIndex = 0;
                        }
                    } else if (listStyleType.equals("disc")) {
                        listIndex = 1;
                    }
                    if (listIndex == 0) {
                        listStyle = ListStyle.DECIMAL;
                    } else if (listIndex == 1) {
                        listStyle = ListStyle.DISC;
                    }
                    formatInfo.setListStyle(listStyle);
                }
                String leftIndent = styleMap.get("leftIndent");
                if (leftIndent != null) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so
                    // values like "yes" or "1" set false.
                    formatInfo.setLeftIndentationEnabled(Boolean.parseBoolean(leftIndent));
                }
                String rightIndent = styleMap.get("rightIndent");
                if (rightIndent != null) {
                    formatInfo.setRightIndentationEnabled(Boolean.parseBoolean(rightIndent));
                }
                String fontFamily = styleMap.get("font-family");
                if (fontFamily != null) {
                    formatInfo.setFontFamily(fontFamily);
                }
                String fontSize = styleMap.get("font-size");
                if (fontSize != null) {
                    // Every "pt" is stripped before parsing, so "12pt" gives 12.0 and "10.5" gives
                    // 10.5. A value like "12px" throws NumberFormatException, and the whole method
                    // then returns null.
                    formatInfo.setFontSize(Double.parseDouble(fontSize.replace("pt", "")));
                }
                String cellMerged = styleMap.get("-epage-cell-merged");
                if (cellMerged != null && cellMerged.equalsIgnoreCase("merged")) {
                    formatInfo.setCellMerged(true);
                }
                return formatInfo;
            }
            return formatInfo;
        } catch (Exception e) {
            Log.e("SecureWRX", "sendExcelCellSelectionInfo Exception:  " + e);
            return null;
        }
    }

    /**
     * Parses pairs the same way as parseFormatInfo but reads only two keys. pen-width is stored as
     * the raw string. pen-color must be a decimal integer string such as "-65536"; a value like
     * "#FF0000" makes parseInt throw, so null is returned.
     */
    public static final FreeHandInfo parsePDFFormatInfo(String formatString) {
        try {
            FreeHandInfo freeHandInfo = new FreeHandInfo();
            if (formatString != null && !formatString.equals("")) {
                List<String> entries = Arrays.asList(formatString.split(";"));
                Map<String, String> styleMap = new HashMap<>();
                for (String entry : entries) {
                    String[] parts = entry.trim().split(":");
                    if (parts != null && parts.length == 2) {
                        String key = parts[0].trim();
                        String value = parts[1].trim();
                        if (!key.equalsIgnoreCase("none")) {
                            styleMap.put(key, value);
                        }
                    }
                }
                String penWidth = styleMap.get("pen-width");
                if (penWidth != null) {
                    freeHandInfo.setLineWidth(penWidth);
                }
                String penColor = styleMap.get("pen-color");
                if (penColor != null) {
                    freeHandInfo.setLineColor(Integer.parseInt(penColor));
                }
            }
            return freeHandInfo;
        } catch (Exception e) {
            Log.e("SecureWRX", "sendExcelCellSelectionInfo Exception:  " + e);
            return null;
        }
    }
}
