package descriptors;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import org.jetbrains.annotations.NotNull;

import containers.Container;

public interface DescriptorHolder extends SourceElement {
	
	/**
	 * Declared non-null, so callers need no null check.
	 */
	public abstract @NotNull Container getContainer();
	
}
