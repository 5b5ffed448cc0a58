/*
 * Declares an empty final helper class that has no members.
 */
package net.quaritor.surf.services;

public final class ServicesHelper {
}
