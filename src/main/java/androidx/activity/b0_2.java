/*
 * Watches for ON_DESTROY and, if the input method manager's served view has left its window, nulls
 * the manager's next-served field while holding the monitor of the object in f. The three fields
 * are looked up by reflection on the first destroy event. The result is kept in static e, shared
 * by all instances, so later events either stop at once or reuse the fields.
 */
package androidx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;

/** On destroy, clears the input method manager's pending served view once the served view is detached. */
@RequiresApi(19)
final class b0_2 implements androidx.lifecycle.g0_2 {
    /** Reflection fields not looked up yet. */
    private static final int b = 0;
    /** Reflection fields looked up successfully. */
    private static final int c = 1;
    /** Reflection fields unavailable. */
    private static final int d = 2;
    /**
     * Lookup state b, c or d; it leaves b at most once, because b() changes it before any lookup.
     */
    private static int e;

    private Activity a;

    private static Field f;

    private static Field h;

    private static Field g;

    static {
        e = b;
    }

    b0_2(Activity activity) {
        this.a = activity;
    }

    @SuppressLint({"SoonBlockedPrivateApi"})
    @MainThread
    private static void b() {
        try {
            // Set before the lookups, so a lookup that throws leaves d and the lookup is never
            // retried.
            e = d;
            Field declaredField = InputMethodManager.class.getDeclaredField("mServedView");
            g = declaredField;
            declaredField.setAccessible(true);
            Field declaredField2 = InputMethodManager.class.getDeclaredField("mNextServedView");
            h = declaredField2;
            declaredField2.setAccessible(true);
            Field declaredField3 = InputMethodManager.class.getDeclaredField("mH");
            f = declaredField3;
            declaredField3.setAccessible(true);
            e = c;
        }catch (NoSuchFieldException e) {
            // The state stays marked as unavailable.
        }
    }

    @Override
    public void d(@NonNull androidx.lifecycle.l0_2 owner, @NonNull androidx.lifecycle.z_2.a_2 event) {
        if (event == androidx.lifecycle.z_2.a_2.ON_DESTROY) {
            if (e == b) {
                b();
            }
            if (e == c) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.a.getSystemService("input_method");
                Object obj = null;
                try {
                    obj = f.get(inputMethodManager);
                    // Nothing to lock on, so the event is ignored.
                    if (obj == null) {
                        return;
                    }
                    synchronized (obj) {
                        try {
                            View view = (View) g.get(inputMethodManager);
                            if (view == null) {
                                return;
                            }
                            // Still attached: nothing is written.
                            if (view.isAttachedToWindow()) {
                                return;
                            }
                            h.set(inputMethodManager, null);
                        }catch (IllegalAccessException e) {
                            return;
                        }catch (ClassCastException e2) {
                            return;
                        }
                    }
                    // Reached only after the write; every early return above skips it.
                    inputMethodManager.isActive();
                }catch (IllegalAccessException e) {
                }
            }
        }
    }
}
