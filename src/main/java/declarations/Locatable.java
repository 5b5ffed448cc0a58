/*
 * Lets an object expose a Declaration as its location, returning null when it has none.
 */
package declarations;

import org.jetbrains.annotations.Nullable;

public interface Locatable
{
	
	/** Fetch the location. */
	@Nullable
	public Declaration getLocation();
	
}
