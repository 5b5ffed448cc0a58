/*
 * Mutable proxy settings. They cover on/off, automatic configuration, authentication and TLS
 * flags, a local-bypass flag, an address with credentials, and three sets for exempted URLs,
 * allowed hosts and blocked hosts. All five booleans start false and every @Nullable field starts
 * null. Setters store references as given, so a returned Set is the caller's own instance. The
 * class is final, so its accessors cannot be overridden.
 */
package net.quaritor.surf.models;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class ProxyConfig {
  private boolean authRequired;
  private boolean autoConfig;
  private boolean bypassLocal;
  /**
   * Null means no set was supplied, which is different from an empty set; check for null before
   * iterating.
   */
  @Nullable
  private Set<String> exemptedUrls;
  private boolean proxyEnabled;
  private boolean tlsEnabled;
  @Nullable
  private String address;
  @Nullable
  private String username;
  /**
   * Held as a plain string, and nothing in this class ties it to authRequired.
   */
  @Nullable
  private String password;
  /**
   * Independent of blockedHosts: the class does not check that a host appears in only one of the
   * two sets.
   */
  @Nullable
  private Set<String> allowedHosts;
  @Nullable
  private Set<String> blockedHosts;

  @Nullable
  public final Set<String> getExemptedUrls() {
    return exemptedUrls;
  }

  @Nullable
  public final String getUsername() {
    return username;
  }

  @Nullable
  public final Set<String> getBlockedHosts() {
    return blockedHosts;
  }

  @Nullable
  public final String getPassword() {
    return password;
  }

  @Nullable
  public final String getAddress() {
    return address;
  }

  @Nullable
  public final Set<String> getAllowedHosts() {
    return allowedHosts;
  }

  public final boolean isBypassLocal() {
    return bypassLocal;
  }

  public final boolean isProxyEnabled() {
    return proxyEnabled;
  }

  public final boolean isAutoConfig() {
    return autoConfig;
  }

  public final boolean isAuthRequired() {
    return authRequired;
  }

  public final boolean isTlsEnabled() {
    return tlsEnabled;
  }

  /**
   * Keeps the caller's reference, so later changes to that set show through getExemptedUrls.
   */
  public final void setExemptedUrls(@Nullable Set<String> value) {
    exemptedUrls = value;
  }

  public final void setBypassLocal(boolean value) {
    bypassLocal = value;
  }

  public final void setProxyEnabled(boolean value) {
    proxyEnabled = value;
  }

  public final void setUsername(@Nullable String value) {
    username = value;
  }

  public final void setAutoConfig(boolean value) {
    autoConfig = value;
  }

  public final void setBlockedHosts(@Nullable Set<String> value) {
    blockedHosts = value;
  }

  public final void setPassword(@Nullable String value) {
    password = value;
  }

  /**
   * No format check is applied, so any string, or null, is accepted.
   */
  public final void setAddress(@Nullable String value) {
    address = value;
  }

  public final void setAllowedHosts(@Nullable Set<String> value) {
    allowedHosts = value;
  }

  public final void setAuthRequired(boolean value) {
    authRequired = value;
  }

  public final void setTlsEnabled(boolean value) {
    tlsEnabled = value;
  }
}
