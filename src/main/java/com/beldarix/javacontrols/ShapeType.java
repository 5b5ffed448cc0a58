/*
 * Gives each insertable shape a fixed numeric id from 1 to 15; ShapeOptionsUIController sends this
 * id and its name strings must match these constants.
 */
package com.beldarix.javacontrols;

public enum ShapeType {
    Arrow(1),
    Diamond(2),
    Ellipse(3),
    WedgeEllipseCallout(4),
    IsocelesTriangle(5),
    WedgeRectCallout(6),
    LeftRightArrow(7),
    Line(8),
    LineWithArrow(9),
    Pentagon(10),
    Rect(11),
    RightTriangle(12),
    RoundRect(13),
    Star(14),
    Textbox(15);

    private int id;
    ShapeType(int id) { this.id = id; }
    
    public int getId() { return id; }

}
