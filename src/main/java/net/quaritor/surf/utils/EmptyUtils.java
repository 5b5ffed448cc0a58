/*
 * Declares an empty final utility class with no members.
 */
package net.quaritor.surf.utils;

public final class EmptyUtils {
}
