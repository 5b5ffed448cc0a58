/*
 * Holds one shared FqName for kotlin.internal.PlatformDependent, built once when the class loads,
 * and returns that same instance on every call.
 */
package app.filter;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import org.jetbrains.annotations.NotNull;

public final class PlatformDependentNames {
    @NotNull
    private static final FqName platformDependentName = new FqName("kotlin.internal.PlatformDependent");

    @NotNull
    public static final FqName getPlatformDependentName() {
        return platformDependentName;
    }
}
