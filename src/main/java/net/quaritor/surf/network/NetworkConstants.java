package net.quaritor.surf.network;

import net.quaritor.surf.storage.AgentPreferenceManager;

import org.jetbrains.annotations.NotNull;

public final class NetworkConstants {
    @NotNull
    private static final String connectivityCheckUrl = "http://www.google.com/generate_204";

    /** The captive-portal probe address: the "connectivityCheckUrl" setting, else the public probe. */
    @NotNull
    public static String getConnectivityCheckUrl(AgentPreferenceManager preferences) {
        return preferences.getString("connectivityCheckUrl", connectivityCheckUrl);
    }
}
