/*
 * Stateless helpers that turn typed text or links into loadable URLs. The three-argument
 * normalizeUrl chooses between homepage, search query and direct address, adds a scheme, then
 * passes the result through rewriteUrl, which forces safe-search parameters on known search hosts.
 * normalize builds a lower-cased key for prefix matching, and the remaining methods read schemes,
 * hosts and MIME types.
 */
package net.quaritor.surf.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.google.common.net.InternetDomainName;

import java.util.Locale;

/**
 * URL helpers for the web view, the proxy and URL filtering.
 */
public class UrlUtils {

    private static final String DATA_SCHEME = "data:";
    private static final String DEFAULT_DATA_MIME_TYPE = "text/plain";

    /** Search hosts and the query parameter that turns their safe search on. */
    private static final String[][] SAFE_SEARCH_PARAMS = {
            {"google.", "safe", "active"},
            {"bing.com", "adlt", "strict"},
            {"search.yahoo.com", "vm", "r"},
    };

    public String getScheme(String url) {
        // The input is trimmed before parsing; text with no scheme, such as "example.com", yields
        // a null scheme.
        return url == null ? null : Uri.parse(url.trim()).getScheme();
    }

    public boolean isBrowsableUrl(String url) {
        String scheme = getScheme(url);
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Adds http:// to a URL without a scheme.
     */
    public String toAbsoluteUrl(String url) {
        // Anything already containing "://" counts as absolute; "example.com" gets the HTTP
        // prefix.
        return url == null || url.contains("://") ? url : SurfConstants.HTTP_PROTOCOL_PREFIX + url;
    }

    public String normalizeUrl(String url) {
        // url must not be null, since trim() is called on it first.
        return toAbsoluteUrl(url.trim());
    }

    /**
     * An empty URL gives the homepage (the profile's search URL); text that is no URL is searched
     * there. Safe search is enforced unless it is disabled.
     */
    public String normalizeUrl(String url, String homepage, boolean safeSearchDisabled) {
        // Text with no "://" that Patterns.WEB_URL does not match is a search: "cats and dogs"
        // becomes homepage + "cats%20and%20dogs", while "example.com" is loaded directly.
        boolean isSearch = !TextUtils.isEmpty(url) && !url.contains("://") && !Patterns.WEB_URL.matcher(url.trim()).matches();
        String normalized = normalizeUrl(TextUtils.isEmpty(url) ? homepage : isSearch ? homepage + Uri.encode(url.trim()) : url);
        return safeSearchDisabled ? normalized : rewriteUrl(normalized);
    }

    /**
     * Lower-cased, without scheme, "www." and trailing slash, for prefix comparisons. Null when
     * nothing is left.
     */
    public String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Locale.ROOT keeps lower-casing the same whatever the device language.
        String normalized = url.trim().toLowerCase(Locale.ROOT);
        int schemeEnd = normalized.indexOf("://");
        if (schemeEnd != -1) {
            normalized = normalized.substring(schemeEnd + 3);
        }
        if (normalized.startsWith("www.")) {
            normalized = normalized.substring(4);
        }
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized.isEmpty() ? null : normalized;
    }

    /**
     * Enforces safe search on search engine URLs by setting the engine's safe search parameter.
     * Any other URL is returned unchanged.
     */
    public String rewriteUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Only http and https URLs that have a host are rewritten; anything else comes back
        // unchanged.
        if (host == null || !isBrowsableUrl(url)) {
            return url;
        }
        host = host.toLowerCase(Locale.ROOT);
        String path = uri.getPath() == null ? "" : uri.getPath();
        for (String[] param : SAFE_SEARCH_PARAMS) {
            // Each row holds a host substring, a parameter name and its required value. The first
            // row whose host substring matches on a /search path wins, and a URL that already has
            // the required value is left alone.
            if (host.contains(param[0]) && path.startsWith("/search")
                    && !param[2].equals(uri.getQueryParameter(param[1]))) {
                StringBuilder query = new StringBuilder();
                for (String pair : TextUtils.isEmpty(uri.getEncodedQuery()) ? new String[0] : uri.getEncodedQuery().split("&")) {
                    if (!pair.isEmpty() && !pair.split("=", 2)[0].equals(param[1])) {
                        query.append(pair).append('&');
                    }
                }
                query.append(param[1]).append('=').append(param[2]);
                return uri.buildUpon().encodedQuery(query.toString()).build().toString();
            }
        }
        return url;
    }

    /**
     * "browser://host/path" gives "http://host/path"; null when nothing follows the scheme.
     */
    public String extractBrowserUrl(String url) {
        // url must start with SurfConstants.BROWSER_SCHEME; the rest is trimmed and passed to
        // normalizeUrl.
        String target = url.substring(SurfConstants.BROWSER_SCHEME.length()).trim();
        return target.isEmpty() ? null : normalizeUrl(target);
    }

    public boolean isValidHost(String host) {
        // Accepts any name InternetDomainName considers valid, or an IPv4 address as NetworkUtils
        // judges it; empty or null is rejected.
        return !TextUtils.isEmpty(host) && (InternetDomainName.isValid(host) || NetworkUtils.isValidIpv4Address(host));
    }

    /**
     * Outlook on the web serves attachments from its outlook.office* hosts, also as blob URLs.
     */
    public boolean isOutlookAttachmentUrl(String url) {
        if (url == null) {
            return false;
        }
        // The blob prefix is cut off first, so the host of the URL inside the blob is the one
        // checked.
        String host = Uri.parse(url.startsWith(SurfConstants.BLOB_SCHEME_PREFIX) ? url.substring(SurfConstants.BLOB_SCHEME_PREFIX.length()) : url).getHost();
        return host != null && host.toLowerCase(Locale.ROOT).startsWith("outlook.office");
    }

    /**
     * "data:image/png;base64,..." gives "image/png". A data URL without a type is text/plain.
     */
    public String getDataUrlMimeType(String dataUrl) {
        // dataUrl must start with "data:". Example: "data:;base64,AAAA" leaves ";base64" before
        // the comma and an empty type before the ';', so the result is text/plain.
        String header = dataUrl.substring(DATA_SCHEME.length());
        int end = header.indexOf(',');
        header = end == -1 ? header : header.substring(0, end);
        int paramStart = header.indexOf(';');
        String mimeType = (paramStart == -1 ? header : header.substring(0, paramStart)).trim();
        return mimeType.isEmpty() ? DEFAULT_DATA_MIME_TYPE : mimeType;
    }

    public String getFileName(String pageUrl, String mimeType) {
        // No Content-Disposition is passed, so the name comes only from the URL and the MIME type.
        return URLUtil.guessFileName(pageUrl, null, mimeType);
    }
}
