/*
 * Decides, for a class and function descriptor pair, whether the function is accepted. One
 * singleton rejects functions carrying the platform-dependent annotation, and the other accepts
 * every function.
 */
package app.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

interface FunctionVisibilityFilter {
    fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean

    object AnnotationExcludingFilter : FunctionVisibilityFilter {
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            // Accepts exactly when hasAnnotation returns false on the annotations for
            // PlatformDependentNames.platformDependentName; the class descriptor is not consulted.
            return !functionDescriptor.annotations.hasAnnotation(PlatformDependentNames.getPlatformDependentName())
        }
    }

    object AllowAllFilter : FunctionVisibilityFilter {
        /**
         * Both arguments are ignored, so this filter never excludes a function.
         */
        override fun accepts(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean {
            return true
        }
    }
}
