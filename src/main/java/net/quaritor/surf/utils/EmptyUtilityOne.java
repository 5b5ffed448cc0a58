/*
 * Declares a final class with no members.
 */
package net.quaritor.surf.utils;

public final class EmptyUtilityOne {
}
