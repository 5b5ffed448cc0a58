/*
 * A bookmark node typed WEBSITE or FOLDER, carrying a name, a URL and a list of BookmarkEntry
 * children.
 */
package net.quaritor.surf.models;

import java.util.ArrayList;

public class BookmarkNode {

    private BookmarkType type;
    private String name;
    private String url;

    /**
     * Holds entries rather than nodes, so nesting stops one level down. It is null until set, and
     * nothing ties its presence to type.
     */
    private ArrayList<BookmarkEntry> children;

    public ArrayList<BookmarkEntry> getChildren() {
        return children;
    }

    public BookmarkType getType() {
        return type;
    }


    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setChildren(ArrayList<BookmarkEntry> children) {
        this.children = children;
    }

    public void setType(BookmarkType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
