/*
 * Support contact details: company name, telephone number, email and an icon path, with toString
 * showing all four.
 */
package net.quaritor.surf.models;

public class SupportInformation {
  /**
   * The three text fields start empty, but iconPath starts null, so toString prints
   * iconPath='null' until it is set. The setters accept null and replace the empty defaults.
   */
  private String companyName = "";
  private String telephoneNumber = "";
  private String email = "";
  private String iconPath;

  public String getCompanyName() {
    return companyName;
  }

  public String getEmail() {
    return email;
  }

  public String getIconPath() {
    return iconPath;
  }

  public String getTelephoneNumber() {
    return telephoneNumber;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setIconPath(String iconPath) {
    this.iconPath = iconPath;
  }

  public void setTelephoneNumber(String telephoneNumber) {
    this.telephoneNumber = telephoneNumber;
  }

  /**
   * Prints every field, so logging this object also writes the phone number and email.
   */
  @Override
  public String toString() {
    return "SupportInformation{" +
      "companyName='" + companyName + '\'' +
      ", telephoneNumber='" + telephoneNumber + '\'' +
      ", email='" + email + '\'' +
      ", iconPath='" + iconPath + '\'' +
      '}';
  }
}
