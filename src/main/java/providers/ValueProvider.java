/*
 * Builds a SetValueRequest from a non-null string and a value that may be null.
 */
package providers;

import annotations.TypeAnnotation;

import app.factory.SetValueRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TypeAnnotation
public interface ValueProvider {
    @NotNull
    SetValueRequest provideValue(@NotNull String s, @Nullable Object obj);
}
