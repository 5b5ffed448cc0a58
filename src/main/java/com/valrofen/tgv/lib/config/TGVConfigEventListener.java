/*
 * A single callback with no arguments; extend TGVConfigEventAdapter to get an empty default.
 */
package com.valrofen.tgv.lib.config;

import java.util.EventListener;

/**
 * Told when the engine is ready to take configuration values.
 */
public interface TGVConfigEventListener extends EventListener {
    public void onConfigReady();
}
