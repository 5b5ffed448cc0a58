package contract;

import kotlin.h1_2;

/**
 * Common supertype of CallsInPlaceEffect, ConditionalEffect and ContractScope.
 */
@ContractAnnotation
@h1_2(version = "1.3")
@kotlin.internal.b_2
public interface ContractEffect {
}
