package declarations;

/** If the member is a package level, or a class level identifier. */
public enum ContainerKind
{
	/**
	 * Reordering these changes ordinal() and the order of values().
	 */
	PACKAGE,
	CLASSIFIER
}
