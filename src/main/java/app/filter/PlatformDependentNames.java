package app.filter;

import kotlin.reflect.jvm.internal.impl.name.c_2;

import org.jetbrains.annotations.NotNull;

public final class PlatformDependentNames {
    @NotNull
    private static final c_2 platformDependentName = new c_2("kotlin.internal.PlatformDependent");

    @NotNull
    public static final c_2 getPlatformDependentName() {
        return platformDependentName;
    }
}
