/*
 * Mutable holder for the formatting at the current selection: style flags, font family and size,
 * several colours as strings, horizontal and vertical alignment, list style, indentation flags,
 * cell merge state and pen settings. Every field has a plain getter and setter with no checks.
 * Until a field is set, booleans read false, numbers read 0 and references read null.
 * FontTypeUIController reads the font family through SecureWrxUtils.getFormatInfo to mark the
 * current font.
 */
package com.beldarix.javacontrols;

public class FormatInfo {
    private boolean isBold;
    private boolean isItalic;
    private boolean isUnderlined;
    private String fontFamily;
    /**
     * Kept as a double, so fractional point sizes such as 10.5 survive unchanged.
     */
    private double fontSize;
    /**
     * All colour strings are kept in whatever form the setter receives; nothing here parses or
     * validates them.
     */
    private String textColor;
    private String backgroundColor;
    private String lineColor;
    /**
     * Written through setFillColor rather than a setter named after the field, and read back
     * through getShapeColor.
     */
    private String shapeColor;
    private TextAlignment textAlignment;
    private VerticalTextAlignment verticalTextAlignment;
    private ListStyle listStyle;
    /**
     * The two indentation flags are read through getLeftIndentationEnabled and
     * getRightIndentationEnabled, which use a get prefix rather than is.
     */
    private  boolean leftIndentationEnabled;
    private  boolean rightIndentationEnabled;
    private  boolean isCellMerged;
    /**
     * Pen width and pen colour are plain ints, unlike the string colours above. This class fixes
     * no unit or encoding for them.
     */
    private  int penWidth;
    private int  penColor;



    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isCellMerged() {
        return isCellMerged;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public double getFontSize() {
        return fontSize;
    }

    public boolean getLeftIndentationEnabled() {
        return leftIndentationEnabled;
    }

    public String getLineColor() {
        return lineColor;
    }

    public ListStyle getListStyle() {
        return listStyle;
    }

    public int getPenColor() {
        return penColor;
    }

    public int getPenWidth() {
        return penWidth;
    }

    public boolean getRightIndentationEnabled() {
        return rightIndentationEnabled;
    }

    public String getShapeColor() {
        return shapeColor;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public String getTextColor() {
        return textColor;
    }

    public VerticalTextAlignment getVerticalTextAlignment() {
        return verticalTextAlignment;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isUnderlined() {
        return isUnderlined;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setCellMerged(boolean cellMerged) {
        isCellMerged = cellMerged;
    }

    /**
     * Assigns shapeColor. A caller looking for a getFillColor should use getShapeColor instead.
     */
    public void setFillColor(String shapeColor) {
        this.shapeColor = shapeColor;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setLeftIndentationEnabled(boolean leftIndentationEnabled) {
        this.leftIndentationEnabled = leftIndentationEnabled;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setListStyle(ListStyle listStyle) {
        this.listStyle = listStyle;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    public void setRightIndentationEnabled(boolean rightIndentationEnabled) {
        this.rightIndentationEnabled = rightIndentationEnabled;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setUnderlined(boolean underlined) {
        isUnderlined = underlined;
    }

    public void setVerticalTextAlignment(VerticalTextAlignment verticalTextAlignment) {
        this.verticalTextAlignment = verticalTextAlignment;
    }

    /**
     * String fields are wrapped in single quotes, so an unset one prints as 'null'. Enum fields
     * print through their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "FormatInfo{" +
                "isBold=" + isBold +
                ", isItalic=" + isItalic +
                ", isUnderlined=" + isUnderlined +
                ", fontFamily='" + fontFamily + '\'' +
                ", fontSize=" + fontSize +
                ", textColor='" + textColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", lineColor='" + lineColor + '\'' +
                ", shapeColor='" + shapeColor + '\'' +
                ", textAlignment=" + textAlignment +
                ", verticalTextAlignment=" + verticalTextAlignment +
                ", listStyle=" + listStyle +
                ", leftIndentationEnabled=" + leftIndentationEnabled +
                ", rightIndentationEnabled=" + rightIndentationEnabled +
                ", isCellMerged=" + isCellMerged +
                ", penWidth=" + penWidth +
                ", penColor=" + penColor +
                '}';
    }
}
