/*
 * Declares two methods, each given the e_2: a with an IOException, b with a g0_2.
 */
package okhttp3;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface f_2 {
    void a(@NotNull e_2 call, @NotNull IOException e);

    void b(@NotNull e_2 call, @NotNull g0_2 response) throws IOException;
}
