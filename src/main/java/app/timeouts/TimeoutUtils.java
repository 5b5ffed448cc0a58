/*
 * Wraps kotlinx coroutine timing helpers (debounce, sample, delay, select onTimeout, withTimeout
 * and withTimeoutOrNull) so Java callers can pass java.time.Duration instead of milliseconds.
 * Every public method first converts its Duration through toDelayMillis and then hands the
 * millisecond count to the coroutine library, so all of them share the same rounding and clamping.
 * The suspending methods take an explicit Continuation and return either the library's suspension
 * marker or a result, in the form compiled Kotlin suspend functions use.
 */
package app.timeouts;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.FlowPreview;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.selects.SelectBuilder;
import kotlinx.coroutines.selects.OnTimeoutKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeoutUtils
{
    // Converts to milliseconds: non-positive gives 0, anything up to one
    // millisecond gives 1, and values beyond the long range give Long.MAX_VALUE.
    private static long toDelayMillis (final Duration duration)
    {
        if (duration.compareTo(Duration.ZERO) <= 0)
        {
            return 0L;
        }
        // Rounds small positive values up, so Duration.ofNanos(500_000) becomes 1 ms instead of
        // truncating to 0.
        if (duration.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0)
        {
            return 1L;
        }
        // Long.MAX_VALUE ms is 9_223_372_036_854_775 s plus 807 ms; at or beyond that, toMillis
        // would throw ArithmeticException, so the result is clamped instead.
        if ((duration.getSeconds() >= 9223372036854775L) && ((
                duration.getSeconds() !=
                        9223372036854775L) || (
                duration.getNano() >= 807000000)))
        {
            return Long.MAX_VALUE;
        }
        return duration.toMillis();
    }

    @NotNull
    @FlowPreview
    public static <T> Flow<T> debounceFlow (
            @NotNull final Flow<? extends T> flow,
            @NotNull final Duration timeout)
    {
        return FlowKt.debounce(flow, toDelayMillis(timeout));
    }

    @Nullable
    public static Object delayFor (@NotNull final Duration duration, @NotNull final Continuation<? super Unit> continuation)
    {
        final Object result = DelayKt.delay(toDelayMillis(duration), continuation);
        // delay returns the COROUTINE_SUSPENDED marker when it suspends, and that marker must be
        // passed up unchanged; any other result means it finished at once, reported as Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
        {
            return result;
        }
        return Unit.INSTANCE;
    }

    public static <R> void onTimeout (
            @NotNull final SelectBuilder<? super R> builder,
            @NotNull final Duration timeout,
            @NotNull final Function1<? super Continuation<? super R>, ?> block)
    {
        OnTimeoutKt.onTimeout(builder, toDelayMillis(timeout), block);
    }

    @NotNull
    @FlowPreview
    public static <T> Flow<T> sampleFlow (
            @NotNull final Flow<? extends T> flow,
            @NotNull final Duration timeout)
    {
        return FlowKt.sample(flow, toDelayMillis(timeout));
    }

    @Nullable
    public static <T> Object runWithTimeout (
            @NotNull final Duration timeout,
            @NotNull final Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block,
            @NotNull final Continuation<? super T> continuation)
    {
        return TimeoutKt.withTimeout(toDelayMillis(timeout), block, continuation);
    }

    @Nullable
    public static <T> Object runWithTimeoutOrNull (
            @NotNull final Duration timeout,
            @NotNull final Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block,
            @NotNull final Continuation<? super T> continuation)
    {
        return TimeoutKt.withTimeoutOrNull(toDelayMillis(timeout), block, continuation);
    }
}
