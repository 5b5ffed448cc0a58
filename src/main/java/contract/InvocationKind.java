/*
 * Lists how many times a lambda given to callsInPlace may run. UNKNOWN is the value substituted
 * when the kind is omitted.
 */
package contract;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public enum InvocationKind {
    @kotlin.internal.ContractsDsl
    AT_MOST_ONCE,
    @kotlin.internal.ContractsDsl
    AT_LEAST_ONCE,
    @kotlin.internal.ContractsDsl
    EXACTLY_ONCE,
    @kotlin.internal.ContractsDsl

    UNKNOWN;

    /**
     * Built once from values(), so getEntries returns the same list on each call.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @NotNull
    public static kotlin.enums.EnumEntries<InvocationKind> getEntries() {
        return $ENTRIES;
    }
}
