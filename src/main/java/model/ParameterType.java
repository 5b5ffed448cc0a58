/*
 * Enum of parameter types whose six constants reuse the int codes of the same-named DataType
 * constants; for example, INTEGER is 23 in both.
 */
package model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ParameterType {
    STRING(24),
    INTEGER(23),
    FLOAT1(30),
    FLOAT2(31),
    FLOAT3(32),
    FLOAT4(33);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    ParameterType(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<ParameterType> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }
}
