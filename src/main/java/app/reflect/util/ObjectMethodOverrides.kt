/*
 * Tells whether a declaration is a function matching hashCode() or toString() with no parameters,
 * or equals whose first parameter's class is java.lang.Object.
 */
package app.reflect.util

private fun FunctionDescriptor.hasObjectFirstParameter(): Boolean {
    // With no parameters, or a type that is not a ClassifierType, fqName ends up null and the
    // result is false.
    val firstParamType = valueParameters.firstOrNull()?.type as? ClassifierType
    val declarationDescriptor = firstParamType?.declarationDescriptor
    val fqName =
        if (declarationDescriptor is ClassDescriptor) declarationDescriptor.fqNameOrNull() else null
    return fqName?.asString() == "java.lang.Object"
}

private fun FunctionDescriptor.isObjectMethodSignature(): Boolean = when (name.asString()) {
    "hashCode", "toString" -> valueParameters.isEmpty()
    "equals" -> hasObjectFirstParameter()
    else -> false
}

fun DeclarationDescriptor.overridesObjectMethod(): Boolean =
    module.isValid &&
            this is FunctionDescriptor &&
            isObjectMethodSignature()
