package declarations;

import org.jetbrains.annotations.NotNull;

/**
 * Both members are declared non-null, so implementations must never return null.
 */
public interface Declaration
{
	
	@NotNull
	public abstract String getName();
	
	@NotNull
	public abstract ValueValidator getPosition();
	
	
}
