/*
 * Member-less marker annotation for class declarations, kept in class files for both Java and
 * Kotlin but not visible to runtime reflection.
 */
package app.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.CLASS)
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClassTypeMarker {
}
