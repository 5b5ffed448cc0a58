/*
 * Holds the clipboard options for a selection: a rectangle given by its top-left and bottom-right
 * corners, and flags for whether delete, copy, cut and paste are enabled. It is a mutable holder
 * with a getter and setter per field and no validation, so nothing keeps the corners in order.
 */
package com.beldarix.javacontrols;

public class ClipboardOptionsInfo {
    /**
     * Key names matching the fields one for one, such as KEY_CLIPBOARD_TOP_LEFT_X being
     * "topLeftX".
     */
    public static final String KEY_CLIPBOARD_TOP_LEFT_X = "topLeftX";
    public static final String KEY_CLIPBOARD_TOP_LEFT_Y = "topLeftY";
    public static final String KEY_CLIPBOARD_BOTTOM_RIGHT_X = "bottomRightX";
    public static final String KEY_CLIPBOARD_BOTTOM_RIGHT_Y = "bottomRightY";
    public static final String KEY_CLIPBOARD_ENABLE_DELETE = "enableDelete";
    public static final String KEY_CLIPBOARD_ENABLE_COPY = "enableCopy";
    public static final String KEY_CLIPBOARD_ENABLE_CUT = "enableCut";
    public static final String KEY_CLIPBOARD_ENABLE_PASTE = "enablePaste";
    /**
     * Corner coordinates stay 0 until set.
     */
    private int topLeftX;
    private int topLeftY;
    private int bottomRightX;
    private int bottomRightY;
    /**
     * All four operations start disabled and stay so until a setter enables them.
     */
    private boolean enableDelete = false;
    private boolean enableCopy = false;
    private boolean enableCut = false;
    private boolean enablePaste = false;

    public int getBottomRightX() {
        return bottomRightX;
    }

    public int getBottomRightY() {
        return bottomRightY;
    }

    public int getTopLeftX() {
        return topLeftX;
    }

    public int getTopLeftY() {
        return topLeftY;
    }

    public boolean isEnableCopy() {
        return enableCopy;
    }

    public boolean isEnableCut() {
        return enableCut;
    }

    public boolean isEnableDelete() {
        return enableDelete;
    }

    public boolean isEnablePaste() {
        return enablePaste;
    }

    public void setBottomRightX(int bottomRightX) {
        this.bottomRightX = bottomRightX;
    }

    public void setBottomRightY(int bottomRightY) {
        this.bottomRightY = bottomRightY;
    }

    public void setEnableCopy(boolean enableCopy) {
        this.enableCopy = enableCopy;
    }

    public void setEnableCut(boolean enableCut) {
        this.enableCut = enableCut;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    public void setEnablePaste(boolean enablePaste) {
        this.enablePaste = enablePaste;
    }

    public void setTopLeftX(int topLeftX) {
        this.topLeftX = topLeftX;
    }

    public void setTopLeftY(int topLeftY) {
        this.topLeftY = topLeftY;
    }
}
