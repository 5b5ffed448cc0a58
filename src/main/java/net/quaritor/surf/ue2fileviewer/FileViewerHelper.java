/*
 * Declares an empty final class that has no fields, methods or state.
 */
package net.quaritor.surf.ue2fileviewer;

public final class FileViewerHelper {
}
