package contract;

import kotlin.h1_2;

/**
 * Scope from returns() or returnsValue(); it adds nothing beyond ContractScope.implies.
 */
@ContractAnnotation
@h1_2(version = "1.3")
@kotlin.internal.b_2
public interface ReturnsScope extends ContractScope {
}
