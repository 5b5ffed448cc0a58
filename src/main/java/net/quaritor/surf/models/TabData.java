/*
 * Tab record whose id, title, url, thumbnail path and parent id are fixed at construction. Only
 * the bitmap can change later, through setBitmap. Each shorter constructor delegates to the
 * five-argument one, which defaults the id and parentId to 0 and any missing string to null.
 */
package net.quaritor.surf.models;

import android.graphics.Bitmap;

/**
 * A row of the TABS table: the tab's title, url, the path of its saved thumbnail and the tab
 * that opened it; the thumbnail bitmap is decoded from the path on demand by the tab switcher.
 */
public class TabData {
  private int id;
  private String title;
  private String url;
  private String imagePath;
  private int parentId;
  private Bitmap image;

  public TabData(String title, String url, String imagePath) {
    this(0, title, url, imagePath, 0);
  }

  public TabData(String title, String url, String imagePath, int parentId) {
    this(0, title, url, imagePath, parentId);
  }

  public TabData(int id, String imagePath) {
    this(id, null, null, imagePath, 0);
  }

  /**
   * This is the id, title and url form that the browser screen builds when it stores a tab's title
   * and url as a page starts or finishes.
   */
  public TabData(int id, String title, String url) {
    this(id, title, url, null, 0);
  }

  public TabData(int id, String title, String url, String imagePath, int parentId) {
    this.id = id;
    this.title = title;
    this.url = url;
    this.imagePath = imagePath;
    this.parentId = parentId;
  }

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public String getImagePath() {
    return imagePath;
  }

  public int getParentId() {
    return parentId;
  }

  /**
   * Null until setBitmap is called.
   */
  public Bitmap getImage() {
    return image;
  }

  public void setBitmap(Bitmap image) {
    this.image = image;
  }
}
