/*
 * Declares a runtime-retained Kotlin DSL marker annotation that carries no members.
 */
package lifecycle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.DslMarker;

@Retention(RetentionPolicy.RUNTIME)
@DslMarker
public @interface MetadataMarker {
}
