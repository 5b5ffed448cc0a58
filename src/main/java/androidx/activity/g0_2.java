/*
 * Extends androidx.lifecycle.l0_2 with one getter that returns an OnBackPressedDispatcher.
 */
package androidx.activity;

import org.jetbrains.annotations.NotNull;

public interface g0_2 extends androidx.lifecycle.l0_2 {
    @NotNull
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
