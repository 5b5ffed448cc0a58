/*
 * Plain holder of two independent flags whose setters neither check nor notify anyone, so setting
 * one leaves the other as it was.
 */
package com.beldarix.javacontrols;

/**
 * Undo and redo availability as reported by the engine. Both default to unavailable.
 */
public class UIActionInfo {
    private boolean undoAvailable = false;
    private boolean redoAvailable = false;

    public boolean isUndoAvailable() {
        return undoAvailable;
    }

    public void setUndoAvailable(boolean undoAvailable) {
        this.undoAvailable = undoAvailable;
    }

    public boolean isRedoAvailable() {
        return redoAvailable;
    }

    public void setRedoAvailable(boolean redoAvailable) {
        this.redoAvailable = redoAvailable;
    }
}
