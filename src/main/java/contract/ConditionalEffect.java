package contract;

import kotlin.h1_2;

/**
 * Effect type returned by ContractScope.implies; it declares no members.
 */
@ContractAnnotation
@h1_2(version = "1.3")
@kotlin.internal.b_2
public interface ConditionalEffect extends ContractEffect {
}
