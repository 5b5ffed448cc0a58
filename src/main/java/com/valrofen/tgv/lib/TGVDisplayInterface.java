/*
 * Callers query size and dpi and set the active rectangle without knowing which display
 * implementation they hold.
 */
package com.valrofen.tgv.lib;

/**
 * What the software (TGVDisplay) and the OpenGL (TGVGlDisplay) displays both offer.
 */
public interface TGVDisplayInterface {
    int screenGetHeight();

    int screenGetWidth();

    int screenGetXdpi();

    int screenGetYdpi();

    void screenSetActiveRectangle(int left, int top, int right, int bottom);

    void notifyDialogVisible(boolean visible);
}
