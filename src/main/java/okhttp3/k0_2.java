/*
 * Declares an interface whose b and c take bytes or text and return a boolean, and whose i takes a
 * code and nullable reason; nested a_2 makes one from e0_2 and l0_2.
 */
package okhttp3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface k0_2 {
    @NotNull
    e0_2 a();

    boolean b(@NotNull okio.ByteString bytes);

    boolean c(@NotNull String text);

    void cancel();

    long g();

    boolean i(int code, @Nullable String reason);

    interface a_2 {
        @NotNull
        k0_2 d(@NotNull e0_2 request, @NotNull l0_2 listener);
    }
}
