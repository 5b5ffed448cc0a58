/*
 * Marker effect returned by ContractBuilder.callsInPlace; it declares no members.
 */
package contract;

import kotlin.SinceKotlin;

@ContractAnnotation
@SinceKotlin(version = "1.3")
@kotlin.internal.ContractsDsl
public interface CallsInPlaceEffect extends ContractEffect {
}
