/*
 * Pairs a page title with an int count that starts at 0 and is stored without checks.
 */
package net.quaritor.surf.models;

public class PageStat {


    private int count;
    private String title;

    public int getCount() {
        return count;
    }
    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
