/*
 * A marker annotation kept only in source; its empty Java target list allows no Java declaration,
 * and Kotlin may place it only on properties.
 */
package parcelizer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.PROPERTY})
@Retention(RetentionPolicy.SOURCE)
@Target({})
public @interface NoTargetMarker {
}
