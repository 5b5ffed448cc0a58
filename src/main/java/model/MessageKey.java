/*
 * Enum mapping message field names to short string keys, read through getValue; getEntries returns
 * a cached list in declaration order.
 */
package model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MessageKey {
    MESSAGE("msg"),
    KEY("key"),
    DATATYPE("dTyp"),
    DISPLAY_UNITS("dispUnits"),
    DISPLAY_TOPIC("disp"),
    /**
     * The same constant name can map to a different string than in ArgumentKey: DESCRIPTION yields
     * "desc" here and "description" there.
     */
    DESCRIPTION("desc"),
    SIGNIFICANT_CHANGE("sc"),
    FREQUENCY("fr"),
    RANGES("ranges"),
    SC_VALUES("scVals"),
    F_LST("fLst"),
    APP_NM("nm"),
    SIGNATURE("sig"),
    PID("pid"),
    VERSION("ver"),
    SCHEMA_VERSION("schemaV"),
    T_LIST("tLst"),
    TAB("tab"),
    SCHEMA_LIST("scmLst");

    /**
     * Built once when the enum class initialises; every getEntries call returns this same list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String value;

    MessageKey(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<MessageKey> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
