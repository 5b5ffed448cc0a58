package contract;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.d1_2;
import kotlin.h1_2;

@b2.c_2
@b2.e_2(b2.a_2.BINARY)
@Documented
@Retention(RetentionPolicy.CLASS)
@d1_2
@h1_2(version = "1.3")
public @interface ContractAnnotation {
}
