/*
 * Gathers per-session settings objects behind getters and setters: policy, theme, message, flagged
 * text, browser settings, rule set, proxy details and rules, bookmarks, login settings, string
 * sets, list maps and a third-party proxy configuration. Some accessor names differ from the
 * fields they touch, so follow the body. Three accessors fill gaps: getProxyDetails and
 * getCacheHandler supply defaults, and setConnectionInfo swaps null for a new configuration.
 * isProxyActive checks both the proxy details and the third-party configuration to decide whether
 * a proxy is on.
 */
package net.quaritor.surf.models;

import app.auth.LoginSettings;
import net.quaritor.surf.proxy.ProxyType;

import javax.annotation.Nullable;

public class SessionState {
  private PolicySettings sessionTokens;
  /**
   * Starts as ERG until setNetworkTypeCode replaces it.
   */
  private ProxyType networkType = ProxyType.ERG;
  private ThemeColors historyState;
  private MessageState hostState;
  private FlaggedText networkState;
  private BrowserSettings proxyConfig;
  private RuleSet ruleSet;
  private ProxyDetails proxyDetails;
  private BookmarkStore certificates;
  private LoginSettings cacheHandler;
  private StringSetHolder vpnState;
  private ListMapSettings cookieStore;
  /**
   * Null until setConnectionInfo is first called, and non-null after any such call.
   */
  private ThirdPartyProxyConfiguration connectionInfo;
  private ProxyConfig proxyRules;

  public SessionState() {
  }

  public void setProxyRules(ProxyConfig proxyRules) {
    this.proxyRules = proxyRules;
  }

  public void setCookieStore(ListMapSettings cookieStore) {
    this.cookieStore = cookieStore;
  }

  /**
   * A null argument installs a new, empty ThirdPartyProxyConfiguration, so after this runs
   * getConnectionInfo never returns null.
   */
  public void setConnectionInfo(@Nullable ThirdPartyProxyConfiguration connectionInfo) {
    if (connectionInfo != null) {
      this.connectionInfo = connectionInfo;
    } else {
      this.connectionInfo = new ThirdPartyProxyConfiguration();
    }
  }

  /**
   * Returns the sessionTokens field, which setSessionTokens writes.
   */
  public PolicySettings getProxyConfig() {
    return sessionTokens;
  }

  public ThemeColors getHistoryState() {
    return historyState;
  }

  /**
   * Returns the hostState field, which setHostState writes.
   */
  public MessageState getConnectionHost() {
    return hostState;
  }

  public FlaggedText getNetworkState() {
    return networkState;
  }

  /**
   * Returns the proxyConfig field, which setProxyConfig writes.
   */
  public BrowserSettings getBrowserConfig() {
    return proxyConfig;
  }

  public RuleSet getRuleSet() {
    return ruleSet;
  }

  // Falls back to a new ProxyDetails when none has been set
  public ProxyDetails getProxyDetails() {
    // The fallback is not assigned to proxyDetails, so edits to it are lost unless it is passed to
    // setProxyDetails.
    return (ProxyDetails) ObjectUtils.getOrSupply(proxyDetails, ProxyDetails::new);
  }

  public BookmarkStore getCertificates() {
    return certificates;
  }

  /**
   * When nothing has been set, creates a default on the first call and keeps it, so later calls
   * return that same instance. This differs from getProxyDetails, which does not keep its
   * fallback.
   */
  public LoginSettings getCacheHandler() {
    if (cacheHandler == null){
      cacheHandler = LoginSettings.Companion.createDefault();
    }
    return cacheHandler;
  }

  public StringSetHolder getVpnState() {
    return vpnState;
  }

  public ProxyType getNetworkType() {
    return networkType;
  }

  public ListMapSettings getCookieStore() {
    return cookieStore;
  }

  public ThirdPartyProxyConfiguration getConnectionInfo() {
    return connectionInfo;
  }

  public ProxyConfig getProxyRules() {
    return proxyRules;
  }

  public boolean isProxyActive() {
    final ProxyDetails proxyDetails = getProxyDetails();

    final ThirdPartyProxyConfiguration connectionInfo = getConnectionInfo();
    if (proxyDetails == null && connectionInfo == null) {
      return false;
    }

    // Either source is enough. For example, disabled details with connectionInfo.isProxyEnabled()
    // true gives true. Before setConnectionInfo runs, connectionInfo is null and only the details
    // decide.
    return (proxyDetails != null && proxyDetails.isEnabled())
        || (connectionInfo != null && connectionInfo.isProxyEnabled());
  }

  public void setSessionTokens(PolicySettings sessionTokens) {
    this.sessionTokens = sessionTokens;
  }

  public void setHistoryState(ThemeColors historyState) {
    this.historyState = historyState;
  }

  public void setHostState(MessageState hostState) {
    this.hostState = hostState;
  }

  public void setNetworkState(FlaggedText networkState) {
    this.networkState = networkState;
  }

  public void setProxyConfig(BrowserSettings proxyConfig) {
    this.proxyConfig = proxyConfig;
  }

  public void setRuleSet(RuleSet ruleSet) {
    this.ruleSet = ruleSet;
  }

  public void setProxyDetails(ProxyDetails proxyDetails) {
    this.proxyDetails = proxyDetails;
  }

  public void setCertificates(BookmarkStore certificates) {
    this.certificates = certificates;
  }

  public void setCacheHandler(LoginSettings cacheHandler) {
    this.cacheHandler = cacheHandler;
  }

  public void setVpnState(StringSetHolder vpnState) {
    this.vpnState = vpnState;
  }

  /**
   * The raw code is mapped through ProxyType.Companion.fromIdentifier.
   */
  public void setNetworkTypeCode(int networkType) {
    // Replaces the ERG default set when the object is created.
    this.networkType = ProxyType.Companion.fromIdentifier(networkType);
  }
}
