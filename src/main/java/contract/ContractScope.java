/*
 * Effect that implies can narrow by tying it to a boolean condition, which yields a
 * ConditionalEffect.
 */
package contract;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ContractScope extends ContractEffect {
    @ContractAnnotation
    @kotlin.internal.ContractsDsl
    @NotNull
    ConditionalEffect implies(boolean condition);
}
