/*
 * Declares a cloneable interface: E takes an f_2 callback, c returns a g0_2 or throws IOException,
 * and nested a_2 makes an e_2 from an e0_2.
 */
package okhttp3;

import java.io.IOException;

import okio.Timeout;

import org.jetbrains.annotations.NotNull;

public interface e_2 extends Cloneable {
    void E(@NotNull f_2 callback);

    @NotNull
    e0_2 a();

    @NotNull
    g0_2 c() throws IOException;

    void cancel();

    @NotNull
    e_2 clone_2();

    boolean e();

    boolean j();

    @NotNull
    Timeout timeout();

    interface a_2 {
        @NotNull
        e_2 b(@NotNull e0_2 request);
    }
}
