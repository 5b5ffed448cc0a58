/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package net.quaritor.surf.ui.adapters;

public final class AdapterHolderStub {
}
