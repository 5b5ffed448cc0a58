package contract;

import kotlin.h1_2;

import org.jetbrains.annotations.NotNull;

@ContractAnnotation
@h1_2(version = "1.3")
@kotlin.internal.b_2
public interface ContractScope extends ContractEffect {
    /**
     * Ties a boolean condition to this scope and yields a ConditionalEffect.
     */
    @ContractAnnotation
    @kotlin.internal.b_2
    @NotNull
    ConditionalEffect implies(boolean condition);
}
