package contract;

import kotlin.h1_2;

/**
 * Scope from returnsNotNull(); it adds nothing beyond ContractScope.implies.
 */
@ContractAnnotation
@h1_2(version = "1.3")
@kotlin.internal.b_2
public interface ReturnsNotNullScope extends ContractScope {
}
