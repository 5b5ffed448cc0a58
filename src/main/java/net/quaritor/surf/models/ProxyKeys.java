/*
 * Names nine string keys for proxy fields: enabled, address, port, protocol, the TLS and
 * authentication flags, username, password and exempted URLs.
 */
package net.quaritor.surf.models;

import org.jetbrains.annotations.NotNull;

public final class ProxyKeys {
  @NotNull
  private static final String ENABLED = "enabled";
  @NotNull
  private static final String ADDRESS = "address";
  @NotNull
  private static final String PORT = "port";
  @NotNull
  private static final String PROTOCOL = "protocol";
  /**
   * The two flag keys carry an "is" prefix, unlike the other keys.
   */
  @NotNull
  private static final String TLS_ENABLED = "isTlsEnabled";
  @NotNull
  private static final String AUTHENTICATION_REQUIRED = "isAuthenticationRequired";
  @NotNull
  private static final String USERNAME = "username";
  @NotNull
  private static final String PASSWORD = "password";
  @NotNull
  private static final String EXEMPTED_URLS = "exemptedUrls";
}
