/*
 * Immutable value object. Its fields are set once in the constructor, and only subject, thumbprint
 * and alias have getters.
 */
package net.quaritor.surf.models;

/**
 * One certBasedAuthSettings domain entry; alias is the KeyChain alias built from subject and serial number.
 */
public final class DateHolder {
  private final String domain;
  private final String subject;
  private final String serialNumber;
  private final String thumbprint;
  private final String alias;

  /**
   * Stores every argument as given; none is checked for null.
   */
  public DateHolder(String domain, String subject, String serialNumber, String thumbprint, String alias) {
    this.domain = domain;
    this.subject = subject;
    this.serialNumber = serialNumber;
    this.thumbprint = thumbprint;
    this.alias = alias;
  }

  public String getSubject() {
    return subject;
  }

  public String getThumbprint() {
    return thumbprint;
  }

  public String getAlias() {
    return alias;
  }

  /**
   * Prints all five fields, including domain and serial number, which have no getters.
   */
  @Override
  public String toString() {
    return "DateHolder{domain=" + domain + ", subject=" + subject + ", serialNumber=" + serialNumber
        + ", thumbprint=" + thumbprint + ", alias=" + alias + "}";
  }
}
