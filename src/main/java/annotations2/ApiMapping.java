package annotations2;

import androidx.annotation.p0_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface ApiMapping {
    @p0_2
    String value();

    @Retention(RetentionPolicy.SOURCE)
    @Target({})
    @interface Mapping {
        int value();

        int mask() default 0;

        @p0_2
        String name();
    }

    @p0_2
    Mapping[] intMapping() default {};
}
