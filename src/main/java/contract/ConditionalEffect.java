/*
 * Marker effect returned by ContractScope.implies; it declares no members.
 */
package contract;

import kotlin.SinceKotlin;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface ConditionalEffect extends ContractEffect {
}
