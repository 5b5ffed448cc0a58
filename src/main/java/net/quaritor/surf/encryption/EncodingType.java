/*
 * Three encoding choices; $ENTRIES caches the Kotlin-style entries list, built once from values(),
 * and getEntries returns it.
 */
package net.quaritor.surf.encryption;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EncodingType {
    NONE, BASE_64, URL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EncodingType> getEntries() {
        return $ENTRIES;
    }
}
