/*
 * One no-argument callback that gives implementers no surface details.
 */
package com.valrofen.tgv.lib;

/**
 * Told by the display when its surface is ready for the engine.
 */
public interface TGVDisplayListener {
    void onViewReady();
}
