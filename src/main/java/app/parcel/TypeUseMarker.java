/*
 * Member-less marker for type uses rather than declarations, stored in class files for Java and
 * Kotlin but absent from runtime reflection.
 */
package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.TYPE)
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE_USE)
public @interface TypeUseMarker {
}
