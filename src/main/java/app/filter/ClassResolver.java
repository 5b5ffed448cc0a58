package app.filter;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.e_2;
import kotlin.reflect.jvm.internal.impl.name.b_2;
import kotlin.reflect.jvm.internal.impl.name.c_2;
import kotlin.reflect.jvm.internal.impl.name.f_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * findClass may return null, so callers must check. The collection and the boolean answers are
 * declared non-null by contract.
 */
public interface ClassResolver {
    @Nullable
    e_2 findClass(@NotNull b_2 classId);

    @NotNull
    Collection<e_2> getContributedClasses(@NotNull c_2 packageFqName);

    boolean hasClass(@NotNull c_2 packageFqName, @NotNull f_2 name);
}
