/*
 * Byte and int constants for building and reading SOCKS5 messages; only the three reply address
 * types are public.
 */
package net.quaritor.surf.proxy;

public final class Socks5Constants {
    /**
     * Version byte that starts SOCKS5 messages.
     */
    private static final byte socksVersion = 5;
    private static final byte authNoneMethod = 1;
    private static final byte reservedByte = 0;
    private static final byte commandConnect = 2;
    private static final byte addressTypeIpv4 = 1;
    private static final byte addressTypeDomain = 1;
    private static final byte statusSuccess = 0;
    /**
     * Address-type codes in a SOCKS5 reply: 1 for IPv4, 3 for domain name, 4 for IPv6.
     */
    public static final byte replyIpv4 = 1;
    private static final byte statusReserved = 0;
    public static final byte replyDomain = 3;
    public static final byte replyIpv6 = 4;
    private static final int headerLength = 6;
    private static final int maxPacketSize = 8;
    /**
     * Mask for reading a signed Java byte as a value from 0 to 255.
     */
    private static final int byteMask = 255;
    private static final int versionTwo = 2;
    private static final int zero = 0;
    private static final int one = 1;
}
