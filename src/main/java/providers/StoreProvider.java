/*
 * Contract that yields a non-null ReadRequest for a given string.
 */
package providers;

import annotations.TypeAnnotation;

import app.factory.ReadRequest;

import org.jetbrains.annotations.NotNull;

@TypeAnnotation
public interface StoreProvider {
    @NotNull
    ReadRequest getStore(@NotNull String s);
}
