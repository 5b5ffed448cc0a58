/*
 * An empty final class with no fields, methods or state.
 */
package net.quaritor.surf.ui.fragments;

public final class FragmentNamespaceD {
}
