/*
 * Defines a Kotlin SourceElement that also exposes a non-null JavaElement container;
 * DescriptorFactory.create returns this type.
 */
package descriptors;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

public interface DescriptorHolder extends SourceElement {
	
	public abstract @NotNull JavaElement getContainer();
	
}
