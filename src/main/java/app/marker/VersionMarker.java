/*
 * Declares an empty static method carrying a Kotlin since-version annotation.
 */
package app.marker;

import kotlin.SinceKotlin;

public final class VersionMarker {

    @SinceKotlin(version = "1.6")
    public static void marker() {
    }
}
