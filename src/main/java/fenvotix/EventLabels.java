/*
 * Holds two private constant labels, one for visit events and one for error events.
 */
package fenvotix;

import org.jetbrains.annotations.NotNull;

public final class EventLabels {
    @NotNull
    private static final String visitEventLabel = "Key Visit Event";
    @NotNull
    private static final String errorEventLabel = "Key Error Event";
}
