package app.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.a1_2

interface FunctionVisibilityFilter {
    fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: a1_2): Boolean

    object AnnotationExcludingFilter : FunctionVisibilityFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: a1_2): Boolean {
            // Accepts exactly when X returns false on the annotations for
            // PlatformDependentNames.platformDependentName; the class descriptor is not consulted.
            return !functionDescriptor.annotations.X(PlatformDependentNames.platformDependentName)
        }
    }

    /**
     * Accepts every function of every class.
     */
    object AllowAllFilter : FunctionVisibilityFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: a1_2): Boolean {
            return true
        }
    }
}
