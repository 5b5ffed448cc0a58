/*
 * Callback for an integer state change, optionally with an AppLogger.
 */
package net.quaritor.surf.managers;

import org.jetbrains.annotations.Nullable;

import net.quaritor.surf.network.AppLogger;

public interface StateListener {
    void onStateChanged(int state, @Nullable AppLogger appLogger);
}
