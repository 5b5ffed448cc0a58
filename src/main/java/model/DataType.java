/*
 * Enum of data types, each tied to an int code through getValue. The codes do not follow
 * declaration order, so ordinal() and getValue differ.
 */
package model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DataType {
    UNDEFINED(0),
    /**
     * STRING has ordinal 1 but value 24; compare or store by getValue, not by ordinal.
     */
    STRING(24),
    INTEGER(23),
    LONG(3),
    BOOLEAN(4),
    DOUBLE(5),
    ARRAY(6),
    OBJECT(7),
    ANY(8),
    FLOAT1(30),
    FLOAT2(31),
    FLOAT3(32),
    FLOAT4(33);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    DataType(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<DataType> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }



}
