package app.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.a1_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.g0_2

/**
 * Every query returns a collection, never null; an implementation with nothing to offer returns an
 * empty one.
 */
interface ClassMemberProvider {
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<a1_2>
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2>
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<g0_2>
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Answers every query with an empty list, so callers see no functions, constructors,
     * supertypes or nested class names for any class.
     */
    object EmptyClassMemberProvider : ClassMemberProvider {
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<a1_2> {
            return emptyList()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<d_2> {
            return emptyList()
        }

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<g0_2> {
            return emptyList()
        }

        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }
    }
}
