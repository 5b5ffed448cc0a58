/*
 * Holds HTTP defaults as private constants: a 20 s connect timeout, a 5 s read timeout, a fixed
 * browser User-Agent, and a keep-alive value, each with its header name.
 */
package net.quaritor.surf.downloadmanger;

import org.jetbrains.annotations.NotNull;

    public final class HttpDefaults {
    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final int READ_TIMEOUT_MS = 5000;
    @NotNull private static final  String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:16.0) Gecko/20100101 Firefox/16.0";
    @NotNull private static final  String USER_AGENT_HEADER = "User-Agent";
    @NotNull private static final String KEEP_ALIVE = "keep-alive";
    @NotNull private static final String CONNECTION_HEADER = "Connection";
}
