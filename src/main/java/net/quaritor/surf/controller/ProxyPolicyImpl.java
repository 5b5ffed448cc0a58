/*
 * Decides per URL whether traffic goes through the proxy by matching the URL against a list of
 * hosts, prefixes and wildcards from the settings. In ERG mode a match means proxy; in any other
 * mode a match means no proxy. The instance is shared through a synchronized lazy getter.
 */
package net.quaritor.surf.controller;

import androidx.annotation.NonNull;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Set;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.proxy.ProxyType;
import net.quaritor.surf.utils.NetworkUtils;
import net.quaritor.surf.utils.ViewUtility;

public class ProxyPolicyImpl implements ProxyPolicy {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    public final Locale locale = Locale.getDefault();
    private static ProxyPolicyImpl instance;

    public static synchronized ProxyPolicyImpl getInstance() {
        if (instance == null) {
            instance = new ProxyPolicyImpl();
        }
        return instance;
    }

    private boolean matchesProxyList(Set<String> proxyList, String url) {
        if (proxyList != null) {
            // A "*.*" entry matches every URL, before any parsing is done.
            if(proxyList.contains("*.*")){
                return true;
            }
            String normalizedUrl;
            try {
                // A URL whose host cannot be extracted counts as no match.
                normalizedUrl = ViewUtility.extractHost(url.toLowerCase(),true);
            } catch (URISyntaxException e) {
                logger.error("URISyntaxException:", e,true);
                return false;
            }
            logger.debug("[PolicyCheckImpl][urlShouldProxyEnable] " + normalizedUrl, false);
            boolean shouldProxy = proxyList.contains(normalizedUrl.toLowerCase(locale));
            boolean isIP=NetworkUtils.isValidIpv4Address(normalizedUrl);
            if (!shouldProxy) {
                for (String temp : proxyList) {
                    String prefix = temp.trim();
                    if (!prefix.endsWith("/")) prefix += "/";
                    // the prefix check uses the url as given, not the normalized one
                    String urlWithSlash = !url.endsWith("/") ? url + "/" : url;
                    if (urlWithSlash.startsWith(prefix)) {
                        return true;
                    }
                    // Wildcard and suffix rules are skipped when the host is an IPv4 address.
                    if (!isIP) {
                        if (temp.contains("*")) {
                            // Entry "*.a.com" becomes ".a.com", which host "m.a.com" contains.
                            String wildcardHost = temp.replace("*", "").toLowerCase();
                            String splitTemp = wildcardHost.startsWith(".") ? wildcardHost : "." + wildcardHost;
                            if (normalizedUrl.startsWith(wildcardHost) || normalizedUrl.contains(splitTemp)) {
                                return true;
                            }
                        }
                        if (!temp.startsWith(".")) temp = "." + temp;
                        if (normalizedUrl.endsWith(temp) && !temp.isEmpty()) {
                            return true;
                        }
                    }
                }
            }
            return shouldProxy;
        }
        return false;
    }

    @Override
    public boolean shouldProxy(@NonNull String urlToCheck, AppSettings session) {
        boolean shouldProxy;
        // Uses the proxy details list in ERG mode and the connection info list otherwise, and
        // inverts the match result for the second case.
        if (session.getConfig().getNetworkType() == ProxyType.ERG) {
            shouldProxy = matchesProxyList(session.getConfig().getProxyDetails().getExemptedUrls(), urlToCheck);
        } else {
            shouldProxy = !matchesProxyList(session.getConfig().getConnectionInfo().getExemptedUrls(), urlToCheck);
        }
        return shouldProxy;
    }
}
