/*
 * Guice binding annotation, kept at runtime and allowed only on parameters, that selects which map
 * of commands is injected.
 */
package app.command;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value={ElementType.PARAMETER})
@BindingAnnotation
public @interface CommandMap {}
