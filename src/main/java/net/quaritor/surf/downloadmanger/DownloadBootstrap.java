/*
 * Declares a final class whose only member, the static init method, has an empty body, so calling
 * it has no effect.
 */
package net.quaritor.surf.downloadmanger;

public final class DownloadBootstrap {

    public static void init() {
    }
}
