/*
 * Holds the application name as one non-null string constant.
 */
package app.ixlavex;

import org.jetbrains.annotations.NotNull;

public final class AppName {
    @NotNull
    public static final String APP_NAME = "XTremeSocket";
}
