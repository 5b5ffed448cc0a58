/*
 * Turns a user name and password into two stored strings. Each is read as UTF-8 bytes,
 * Base64-encoded, and then passed through the supplied EncryptionUtil.
 */
package net.quaritor.surf.models;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import net.quaritor.surf.encryption.EncryptionUtil;

public class EncodedCredentials {
  private String encodedUser;
  private String encodedPassword;

  public String getEncodedPassword() {
    return encodedPassword;
  }

  public String getEncodedUser() {
    return encodedUser;
  }

  /**
   * Overwrites both fields and returns this so calls can be chained; the getters return null until
   * the first call. A null user or password throws NullPointerException. Flag 0 is Base64.DEFAULT,
   * which adds line breaks to the encoded text.
   */
  public EncodedCredentials encode(String user, String password, EncryptionUtil encryptionUtil) throws UnsupportedEncodingException {
    final byte[] userBytes = user.getBytes("UTF-8");
    this.encodedUser = encryptionUtil.encrypt(Base64.encodeToString(userBytes, 0));

    final byte[] pwdBytes = password.getBytes("UTF-8");
    this.encodedPassword = encryptionUtil.encrypt(Base64.encodeToString(pwdBytes, 0));
    return this;
  }
}
