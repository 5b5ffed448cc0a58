/*
 * Declares a provider of extra members for a class descriptor: functions of a given name,
 * constructors, supertypes and nested class names, each returned as a collection. The nested empty
 * implementation answers every lookup with an empty list, so a caller given it receives no members
 * from any of the four methods.
 */
package app.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ClassMemberProvider {
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType>
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Stateless singleton whose methods ignore their arguments and return emptyList(), so the
     * result never depends on the descriptor or name passed.
     */
    object EmptyClassMemberProvider : ClassMemberProvider {
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> {
            return emptyList()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor> {
            return emptyList()
        }

        override fun getSupertypes(classDescriptor: ClassDescriptor): Collection<KotlinType> {
            return emptyList()
        }

        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }
    }
}
