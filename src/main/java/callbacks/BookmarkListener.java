/*
 * Bookmark event callbacks: a folder press with entries, a path and a listener, a plain press by
 * path, and a long press with or without a Dialog.
 */
package callbacks;

import android.app.Dialog;

import java.util.ArrayList;

import net.quaritor.surf.models.BookmarkEntry;

public interface BookmarkListener {
    void bookmarkPressedFolder(ArrayList<BookmarkEntry> bookmarkEntry, String path, BookmarkListener listener);
    void bookmarkPressed(String path);
    void bookmarkLongPress(String path);
    void bookmarkLongPress(String s, Dialog dialog);
}
