/*
 * Enum of argument keys, each holding a fixed camelCase string that getValue returns.
 */
package model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ArgumentKey {
    RETURN_TYPE("returnType"),
    DESCRIPTION("description"),
    ARGUMENTS("arguments"),
    FEATURE_TYPE("featureType"),
    ITEM("item"),
    REFERENCE("reference"),
    SHOULD_VALIDATE("shouldValidate");

    /**
     * Built once from values() when the class initialises, so getEntries returns this same list on
     * every call, in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String value;

    ArgumentKey(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<ArgumentKey> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
