package app.filter

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.o0_2

interface TypeAdjuster {
    fun adjustType(classId: ClassId, computedType: o0_2): o0_2

    /**
     * Returns computedType as given and ignores classId.
     */
    object IdentityTypeAdjuster : TypeAdjuster {
        override fun adjustType(classId: ClassId, computedType: o0_2): o0_2 {
            return computedType
        }
    }
}
