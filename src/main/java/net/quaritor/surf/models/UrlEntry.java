/*
 * Key/value pair whose equality and hash depend on the key alone.
 */
package net.quaritor.surf.models;

public class UrlEntry {
  private String key;
  private String value;

  public UrlEntry() {
    setKey("");
    setValue("");
  }

  public UrlEntry(String value, String key) {
    setKey(key);
    setValue(value);
  }

  public String getKey() {
    return key;
  }

  /**
   * A null value is replaced by an empty string when read, so getValue and toString never return
   * null.
   */
  public String getValue() {
    if (value == null) {
      value = "";
    }

    return value;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object other){
    if (other instanceof UrlEntry) {
      // Compares keys only. A null key on the other entry throws NullPointerException.
      return ((UrlEntry)other).getKey().equals(key);
    }

    return false;
  }

  @Override
  public int hashCode() {
    // The hash is the key's length, so equal keys hash alike, but "ab" and "cd" also share a hash.
    return key.length();
  }

  @Override public String toString() {
    return getValue();
  }
}
