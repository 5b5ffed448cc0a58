/*
 * Single callback taking an old and a new l0_2 owner, the window, a decor view and two flags.
 */
package androidx.activity;

import android.view.View;
import android.view.Window;

import org.jetbrains.annotations.NotNull;

interface w_2 {
    void a(
            @NotNull l0_2 oldOwner, @NotNull l0_2 newOwner, @NotNull Window window, @NotNull View decorView, boolean isDialog, boolean hasHostForOldOwner);
}
