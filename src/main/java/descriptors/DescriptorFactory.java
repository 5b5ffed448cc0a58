/*
 * Defines a factory that builds a non-null DescriptorHolder from a given non-null Java element
 * container.
 */
package descriptors;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

public interface DescriptorFactory {
	
	public abstract @NotNull DescriptorHolder create(@NotNull JavaElement container);
	
}
