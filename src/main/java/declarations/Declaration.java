/*
 * Describes an item that has a non-null name and a non-null source position taken from Kotlin's
 * reflection internals.
 */
package declarations;

import kotlin.reflect.jvm.internal.impl.incremental.components.Position;
import org.jetbrains.annotations.NotNull;

public interface Declaration
{
	
	@NotNull
	public abstract String getName();
	
	@NotNull
	public abstract Position getPosition();
	
	
}
