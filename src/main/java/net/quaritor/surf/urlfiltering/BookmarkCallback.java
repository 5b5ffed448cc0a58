/*
 * Callback that receives a URL and title as bookmark values.
 */
package net.quaritor.surf.urlfiltering;

public interface BookmarkCallback {
    void addBookmarkValues(String url, String title);
}
