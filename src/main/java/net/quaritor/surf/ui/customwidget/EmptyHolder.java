/*
 * Empty final class with no members; it holds no state or behavior.
 */
package net.quaritor.surf.ui.customwidget;

public final class EmptyHolder {

}
