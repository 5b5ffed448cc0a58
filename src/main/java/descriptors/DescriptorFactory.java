package descriptors;

import org.jetbrains.annotations.NotNull;

import containers.Container;

public interface DescriptorFactory {
	
	/**
	 * Neither the container argument nor the result may be null.
	 */
	public abstract @NotNull DescriptorHolder create(@NotNull Container container);
	
}
