/*
 * One method that returns a non-null SchemaRequest and takes no arguments.
 */
package providers;

import annotations.TypeAnnotation;

import app.factory.SchemaRequest;

import org.jetbrains.annotations.NotNull;

@TypeAnnotation
public interface SessionProvider {
    @NotNull
    SchemaRequest getSession();
}
