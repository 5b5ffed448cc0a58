/*
 * A marker annotation for classes, recorded in class files but not readable by runtime reflection,
 * with the same retention and target declared for Java and Kotlin.
 */
package parcelizer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS})
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface TypeMarker {
}
