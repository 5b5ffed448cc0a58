/*
 * Builds a Plugin from a list of two strings and four null arguments, then registers two feature
 * events, webVisit and webError, before returning it.
 */
package fenvotix;

import kotlin.collections.CollectionsKt;

import net.quaritor.ixlavex.transform.models.Plugin;

import org.jetbrains.annotations.NotNull;

public final class WebEventConfigFactory {
    @NotNull
    public final Plugin createEventConfig() {

        Plugin config = new Plugin(CollectionsKt.listOf(new String[]{"NAT", "SURF"}), null, null, null, null);
        // Each label is the same text as a constant in EventLabels, and the third argument is
        // empty for both events.
        config.addFeaturePluginEvent("webVisit", "Key Visit Event", "");
        config.addFeaturePluginEvent("webError", "Key Error Event", "");
        return config;
    }
}
