/*
 * Static warmUp entry point that returns without doing anything.
 */
package net.quaritor.surf.ui.customwidget;

public final class WarmUpHelper {

    public static void warmUp() {
        // No-op
    }
}
