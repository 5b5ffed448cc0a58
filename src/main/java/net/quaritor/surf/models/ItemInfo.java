/*
 * Mutable bundle of a path, url, title, integer priority and hash string for one item. Setters
 * store their arguments as given, and unset fields read as null or 0.
 */
package net.quaritor.surf.models;

public class ItemInfo {
  private String path;
  private String url;
  private String title;
  /**
   * Defaults to 0, and no range is enforced.
   */
  private int priority;
  private String hash;

  public String getPath() {
    return path;
  }

  public String getUrl() {
    return url;
  }

  public String getTitle() {
    return title;
  }

  public int getPriority() {
    return priority;
  }

  public String getHash() {
    return hash;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }
}
