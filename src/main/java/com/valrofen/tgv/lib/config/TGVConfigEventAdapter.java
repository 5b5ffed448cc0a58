/*
 * Extend this and override onConfigReady only where needed; the default does nothing.
 */
package com.valrofen.tgv.lib.config;

/**
 * Empty implementation of {@link TGVConfigEventListener}.
 */
public class TGVConfigEventAdapter implements TGVConfigEventListener {
    public void onConfigReady() {
    }
}
