/*
 * Hook to rewrite a type computed for a class id; the identity singleton returns computedType
 * unchanged and ignores classId.
 */
package app.filter

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.SimpleType

interface TypeAdjuster {
    fun adjustType(classId: ClassId, computedType: SimpleType): SimpleType

    object IdentityTypeAdjuster : TypeAdjuster {
        override fun adjustType(classId: ClassId, computedType: SimpleType): SimpleType {
            return computedType
        }
    }
}
