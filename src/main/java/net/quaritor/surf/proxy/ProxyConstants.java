/*
 * Limits and fixed header strings for the local proxy; only maxConnections is public.
 */
package net.quaritor.surf.proxy;

import org.jetbrains.annotations.NotNull;

public final class ProxyConstants {
    public static final int maxConnections = 8;

    private static final int maxHeaderSize = 200;
    private static final int maxRetries = 50;

    /**
     * Reply to an HTTP CONNECT request; the empty line after the status line ends the headers, and
     * the connection then carries raw tunneled bytes.
     */
    @NotNull
    private static final String connectEstablishedResponse = "HTTP/1.1 200 Connection Established\r\n\r\n";

    @NotNull
    private static final String forwardedForHeader = "X-Forwarded-For";

    @NotNull
    private static final String forwardedHeader = "Forwarded";

    @NotNull
    private static final String forwardedForParam = "for=";

    @NotNull
    private static final String protoParam = "proto=";
}
