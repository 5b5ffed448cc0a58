/*
 * Source-retained marker annotation for types, with no members, itself limited by RestrictTo to
 * the library group prefix scope.
 */
package annotations2;

import androidx.annotation.RestrictTo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public @interface LibraryGroupPrefix {
}
