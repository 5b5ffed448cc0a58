/*
 * Enum of message types with int codes read through getValue. The codes are sparse and TITLE's is
 * negative, so they cannot serve as array indices.
 */
package model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MessageType {
    UNKNOWN(0),
    POLL(1),
    EVENT(50),
    FEATURE_PLUGIN_EVENT(51),
    TITLE(-1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<MessageType> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }
}
