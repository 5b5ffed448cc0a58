/*
 * Declares Kotlin class-descriptor lookups. findClass maps a ClassId to a descriptor or null,
 * getContributedClasses returns a non-null collection for a package, and hasClass tests a package
 * plus a simple name.
 */
package app.filter;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClassResolver {
    @Nullable
    ClassDescriptor findClass(@NotNull ClassId classId);

    @NotNull
    Collection<ClassDescriptor> getContributedClasses(@NotNull FqName packageFqName);

    boolean hasClass(@NotNull FqName packageFqName, @NotNull Name name);
}
