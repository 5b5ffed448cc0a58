/*
 * Declares an empty, final class with no members of its own.
 */
package net.quaritor.surf.ui.activities;

public final class ActivityMarkerZulu {
}
