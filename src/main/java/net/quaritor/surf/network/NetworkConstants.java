/*
 * Holds one private URL constant named for connectivity checks, usable only inside this class.
 */
package net.quaritor.surf.network;

import org.jetbrains.annotations.NotNull;

public final class NetworkConstants {
    @NotNull
    private static final String connectivityCheckUrl = "http://www.google.com/generate_204";
}
