/*
 * Scope produced by returns and returnsValue; it adds nothing beyond implies.
 */
package contract;

import kotlin.SinceKotlin;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ReturnsScope extends ContractScope {
}
