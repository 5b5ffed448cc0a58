package descriptors;

import kotlin.reflect.jvm.internal.impl.descriptors.b1_2;

import org.jetbrains.annotations.NotNull;

import containers.Container;

public interface DescriptorHolder extends b1_2 {
	
	/**
	 * Declared non-null, so callers need no null check.
	 */
	public abstract @NotNull Container getContainer();
	
}
