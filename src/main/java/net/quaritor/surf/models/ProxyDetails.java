/*
 * Mutable settings for one proxy endpoint: an enabled flag, hostname, port, timeout, username and
 * a set of exempted URLs.
 */
package net.quaritor.surf.models;

import java.util.Set;

public class ProxyDetails {
  /**
   * 0 until setPort is called; no range check is made.
   */
  private int port;
  private int timeout;
  private boolean enabled;
  private String hostname;
  private String username;
  /**
   * Stored by reference and may be null if never set.
   */
  private Set<String> exemptedUrls;

  public Set<String> getExemptedUrls() {
    return exemptedUrls;
  }

  public String getUsername() {
    return username;
  }

  public int getPort() {
    return port;
  }

  public int getTimeout() {
    return timeout;
  }

  public String getHostname() {
    return hostname;
  }

  /**
   * SessionState.isProxyActive reads this flag as one of the two ways a proxy counts as active.
   */
  public boolean isEnabled() {
    return enabled;
  }

  public void setExemptedUrls(Set<String> exemptedUrls) {
    this.exemptedUrls = exemptedUrls;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }
}
