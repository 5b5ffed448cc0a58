/*
 * Wraps creation of a Date holding the current time behind an instance method.
 */
package net.quaritor.surf.utils;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class DateProvider {

    @NotNull
    public final Date now() {
        return new Date();
    }
}
