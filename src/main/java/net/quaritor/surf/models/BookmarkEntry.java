/*
 * Mutable bookmark record holding an id, icon URL, title, URL and sort order; no setter validates
 * its input.
 */
package net.quaritor.surf.models;

public class BookmarkEntry {

    private int id;
    private String iconUrl;
    private String title;
    private String url;
    /**
     * Starts at 1 while id starts at 0. Nothing here keeps sort orders unique across entries.
     */
    private int sortOrder = 1;


    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }


    public String getUrl() {
        return url;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
