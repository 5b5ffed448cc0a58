package com.valrofen.tgv.lib.request;

/**
 * The request for a string.
 */
public class TGVRequestString extends TGVRequestResultEvent {

  private final String stringDefault;
  private final String caption;
  private final int maxChar;
  private final boolean multiline;
  private final boolean secret;
  private String response;

  /**
   * @param host        the object on which the Event initially occurred.
   * @param request     the user request
   * @param a_stringDefault the string shown in the dialog
   * @param a_caption the caption
   * @param a_maxChar   the maximum length of the string
   * @param a_multiline whether the string is multiline or not
   * @param a_secret secret-mode for password inputs
   * @throws IllegalArgumentException if source is null.
   *
   */
  TGVRequestString(Object host, TGVUserRequest request,
                   String a_stringDefault, String a_caption,
                   int a_maxChar, boolean a_multiline,
                   boolean a_secret) {
    super(host, request);
    this.stringDefault = a_stringDefault;
    // The response starts equal to the default text, so a listener that does not call setResponse
    // returns that text unchanged.
    this.response = a_stringDefault;
    this.caption = a_caption;
    // maxChar is stored unchecked, and setResponse does not enforce it either.
    this.maxChar = a_maxChar;
    this.multiline = a_multiline;
    // The secret flag marks password-style input; nothing in this class masks the value itself.
    this.secret = a_secret;
  }

  /**
   * Gets the caption string shown on the stringbox.
   * 
   * @return String
   */
  public String getCaption() {
    return this.caption;
  }

  /**
   * Gets the default string shown in the edit string box.
   * 
   * @return String
   */
  public String getDefaultString() {
    return this.stringDefault;
  }

  /**
   * Gets the maximum number of chars the edit field accepts.
   *
   * @return integer
   */
  public int getMaxChar() {
    return this.maxChar;
  }

  /**
   * Gets whether the string is multiline.
   * 
   * @return true if string is multiline, false otherwise
   */
  public boolean getMultiline() {
    return this.multiline;
  }

  /**
   * Gets the response string.
   * 
   * @return String
   */
  public String getResponse() {
    return this.response;
  }

  /**
   * Gets the secret-flag
   *
   * @return secret-flag
   */
  public boolean getSecret () { return this.secret; }

  /**
   * Updates the response string.
   * 
   * @param a_response the response string
   */
  public void setResponse(String a_response) {
    // Accepts any string, including null, and notifyString forwards it as is.
    this.response = a_response;
  }

}
