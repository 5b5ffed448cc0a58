/*
 * Names the three parts of an HTTP message in the order they arrive: status line, headers,
 * content.
 */
package net.quaritor.surf.proxy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HttpMessagePart {
    STATUS_LINE, HEADERS, CONTENT;

    @NotNull
    public static EnumEntries<HttpMessagePart> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
