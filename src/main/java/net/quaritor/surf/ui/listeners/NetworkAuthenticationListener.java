/*
 * Reports the network authentication result: success, or failure with a non-null network type.
 */
package net.quaritor.surf.ui.listeners;

import net.quaritor.surf.models.NetworkType;

import org.jetbrains.annotations.NotNull;

public interface NetworkAuthenticationListener {
    void success();
    void failed(@NotNull NetworkType type);
}
