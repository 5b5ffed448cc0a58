/*
 * Plain mutable holder for one shape's attributes. It keeps the line and fill properties as the
 * raw strings ShapeInfoParser extracts, plus the ShapeType and drawable resource id that
 * ShapeOptionsUIController assigns to each grid item. No field is validated or converted, and any
 * property never set stays null.
 */
package com.beldarix.javacontrols;

public class ShapeInfo{

    private String lineType;
    private String lineWidth;
    private String lineColor;
    private String fillColor;
    private String fillOpacity;
    private String lineOpacity;
    private ShapeType shapeType;
    /**
     * Zero until setShapeResourceId is called; the controller stores an R.drawable id here for the
     * grid icon.
     */
    private int shapeResourceId;

    public ShapeInfo() {

    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(String lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
    }
    public void setFillOpacity(String fillOpacity) {
        this.fillOpacity = fillOpacity;
    }

    public void setLineOpacity(String lineOpacity) {
        this.lineOpacity = lineOpacity;
    }

    public String getFillOpacity() {
        return fillOpacity;
    }

    public String getLineOpacity() {
        return lineOpacity;
    }

    public int getShapeResourceId() {
        return shapeResourceId;
    }

    public void setShapeResourceId(int shapeResourceId) {
        this.shapeResourceId = shapeResourceId;
    }

    /**
     * Returns Object's default class-name-and-hash text, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
