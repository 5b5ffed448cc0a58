/*
 * Callbacks reporting bookmark results: added, removed, found or not, failed to add, and edit or
 * option disabling.
 */
package net.quaritor.surf.ui.listeners;

public interface BookmarksListener {

    void removedFromBookmarks();

    void foundInBookmarks(boolean value);

    void failedToAdd();

    void addedToBookmarks();

    void removeBookmarkEdit();

    void disableBookmarkOption();
}
