/*
 * Source-only method annotation naming an API through value, with optional intMapping entries that
 * pair an int value, and optionally a mask, with a name.
 */
package annotations2;

import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface ApiMapping {
    @NonNull
    String value();

    @Retention(RetentionPolicy.SOURCE)
    @Target({})
    @interface Mapping {
        int value();

        int mask() default 0;

        @NonNull
        String name();
    }

    @NonNull
    Mapping[] intMapping() default {};
}
