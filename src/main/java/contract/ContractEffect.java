/*
 * Empty root type shared by every effect and scope in the contract DSL.
 */
package contract;

import kotlin.SinceKotlin;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ContractEffect {
}
