/*
 * Scope produced by returnsNotNull; it adds nothing beyond ContractScope's implies.
 */
package contract;

import kotlin.SinceKotlin;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ReturnsNotNullScope extends ContractScope {
}
