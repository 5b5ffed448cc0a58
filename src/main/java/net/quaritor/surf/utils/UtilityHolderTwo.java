/*
 * Declares another empty final class, which holds nothing at all.
 */
package net.quaritor.surf.utils;

public final class UtilityHolderTwo {
}
