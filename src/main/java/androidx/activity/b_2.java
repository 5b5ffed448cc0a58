/*
 * Stateless singleton, reached through a, that reports whether a given view is currently attached
 * to a window.
 */
package androidx.activity;

import android.view.View;

import androidx.annotation.RequiresApi;

import org.jetbrains.annotations.NotNull;

@RequiresApi(19)
public final class b_2 {
    @NotNull
    public static final b_2 a = new b_2();

    private b_2() {
    }

    public final boolean a(@NotNull View view) {
        return view.isAttachedToWindow();
    }
}
