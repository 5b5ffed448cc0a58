/*
 * Stages of proxy connection setup, declared in the order handshake, connect, authentication;
 * getEntries returns a cached EnumEntries list.
 */
package net.quaritor.surf.proxy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ProxyStage {
    HANDSHAKE, CONNECT, AUTHENTICATION;

    @NotNull
    public static EnumEntries<ProxyStage> getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
