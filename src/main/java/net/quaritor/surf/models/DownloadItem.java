/*
 * Mutable record of one download: the source url, where the file goes (filePath, fileName,
 * storage), display text and images (cover, description, subtitle, thumbnail), a hidden flag and a
 * DownloadStatus. Each accessor reads or writes one field without validating it.
 */
package net.quaritor.surf.models;

public class DownloadItem {
  /**
   * Starts at 0 until setId is called; nothing in this class keeps ids unique.
   */
  private int id;
  private boolean hidden;
  private String url;
  private String filePath;
  private String fileName;
  private String mimeType;
  private String coverUrl;
  private String description;
  private String subtitle;
  private String thumbnail;
  /**
   * A new item reports NOT_DOWNLOADED. setStatus accepts any value, including null, so getStatus
   * can return null after such a call.
   */
  private DownloadStatus status = DownloadStatus.NOT_DOWNLOADED;
  /**
   * Defaults to EXTERNAL_STORAGE, which is also what StorageLocation.fromInt returns for an
   * unrecognised code.
   */
  private StorageLocation storage = StorageLocation.EXTERNAL_STORAGE;

  public String getFilePath() {
    return filePath;
  }

  public String getMimeType() {
    return mimeType;
  }

  public DownloadStatus getStatus() {
    return status;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getDescription() {
    return description;
  }

  public int getId() {
    return id;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public String getFileName() {
    return fileName;
  }

  public StorageLocation getStorage() {
    return storage;
  }

  public String getUrl() {
    return url;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public void setStatus(DownloadStatus status) {
    this.status = status;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setStorage(StorageLocation storage) {
    this.storage = storage;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
