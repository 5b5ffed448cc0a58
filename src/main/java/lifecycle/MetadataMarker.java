package lifecycle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.o_2;

/**
 * Runtime retention keeps this annotation readable through reflection while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@o_2
public @interface MetadataMarker {
}
