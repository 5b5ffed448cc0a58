/*
 * Pairs a byte array with a name and a MIME type. The array is held by reference rather than
 * copied, so changes to the caller's array or to the one returned by getBytes show up in both.
 */
package net.quaritor.surf.models;

public class NamedBytes {
  private String name;
  private String mimeType;
  private byte[] bytes;

  public NamedBytes(String name, byte[] bytes, String mimeType){
    this.name = name;
    this.mimeType = mimeType;
    this.bytes = bytes;
  }

  /**
   * Leaves name, MIME type and bytes all null until they are set.
   */
  public NamedBytes() {
  }

  public byte[] getBytes() {
    return bytes;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getName() {
    return name;
  }

  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setName(String name) {
    this.name = name;
  }
}
