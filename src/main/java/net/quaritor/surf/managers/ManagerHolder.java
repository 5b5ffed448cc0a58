/*
 * Final class with no members, so it carries no state or behavior.
 */
package net.quaritor.surf.managers;

public final class ManagerHolder {
}
