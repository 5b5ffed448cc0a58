/*
 * Groups recent entries, bookmarks and folder nodes with a name and synced and dirty flags. Every
 * list is null until it is set.
 */
package net.quaritor.surf.models;

import java.util.List;

public class BookmarkStore {

    private List<BookmarkEntry> recent;
    private List<BookmarkEntry> bookmarks;
    private List<BookmarkNode> folders;
    /**
     * synced and dirty are independent. Neither setter changes the other flag, and replacing a
     * list does not set dirty.
     */
    private boolean synced;
    private String name;
    private boolean dirty;

    public List<BookmarkEntry> getRecent() {
        return recent;
    }

    /**
     * Returns the stored list itself, so adding to it changes the store without marking it dirty.
     */
    public List<BookmarkEntry> getBookmarks() {
        return bookmarks;
    }

    public List<BookmarkNode> getFolders() {
        return folders;
    }

    public String getName() {
        return name;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setRecent(List<BookmarkEntry> recent) {
        this.recent = recent;
    }

    public void setBookmarks(List<BookmarkEntry> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void setFolders(List<BookmarkNode> folders) {
        this.folders = folders;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
