/*
 * Entry point of the contract DSL. Each method starts one effect: either a returns scope that
 * implies can refine, or a callsInPlace effect that describes how often a lambda runs.
 */
package contract;

import kotlin.SinceKotlin;
import kotlin.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ContractBuilder {
    @kotlin.internal.ContractsDsl
    @NotNull
    ReturnsScope returns();

    @kotlin.internal.ContractsDsl
    @NotNull
    ReturnsScope returnsValue(@Nullable Object value);

    @kotlin.internal.ContractsDsl
    @NotNull
    ReturnsNotNullScope returnsNotNull();

    @kotlin.internal.ContractsDsl
    @NotNull
    <R> CallsInPlaceEffect callsInPlace(@NotNull Function<? extends R> lambda, @NotNull InvocationKind invocationKind);

    public static final class DefaultImpls {
        // Bit 2 of the mask marks an omitted invocation kind.
        public static CallsInPlaceEffect callsInPlace$default(ContractBuilder contractBuilder, Function lambda, InvocationKind kind, int mask, Object marker) {
            // A non-null marker signals a super call, which this helper refuses.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
            }
            // Example: mask 2 (binary 10) replaces any passed kind with UNKNOWN, while mask 0
            // keeps the caller's kind.
            if ((mask & 2) != 0) {
                kind = InvocationKind.UNKNOWN;
            }
            return contractBuilder.callsInPlace(lambda, kind);
        }
    }
}
