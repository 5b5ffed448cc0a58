/*
 * Thin wrappers over Java reflection. getPublicField finds public fields, including inherited
 * ones, while getDeclaredField2 and getDeclaredMethod2 see only the class's own members of any
 * visibility. Lookup failures are thrown to the caller.
 */
package net.quaritor.surf.utils

import java.lang.reflect.Field
import java.lang.reflect.Method

object ReflectionHelper {

    fun loadClass(className: String): Class<*> {
        return Class.forName(className)
    }

    fun getDeclaredField2(cls: Class<*>, fieldName: String): Field {
        return cls.getDeclaredField(fieldName)
    }

    fun getDeclaredMethod2(
        cls: Class<*>,
        fieldName: String,
        vararg parameterTypes: Class<*>
    ): Method {
        return cls.getDeclaredMethod(fieldName, *parameterTypes)
    }

    fun getPublicField(cls: Class<*>, fieldName: String): Field {
        return cls.getField(fieldName)
    }

    fun <T> getFieldValue(field: Field, o: T): Any? {
        return field.get(o)
    }

}
