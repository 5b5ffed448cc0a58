/*
 * Declares a single check for whether a URL should go through a proxy.
 */
package net.quaritor.surf.controller;

import org.jetbrains.annotations.NotNull;

import net.quaritor.surf.models.AppSettings;

public interface ProxyPolicy {
    boolean shouldProxy(@NotNull String url, @NotNull AppSettings session);
}
