/*
 * Builds identifiers from certificate data and matches hosts against certificate authentication
 * rules. buildCertKey takes the sorted CN values of a distinguished name, appends the date and
 * keeps only ASCII letters and digits. getThumbprint returns the uppercase hex SHA-1 of the
 * encoded certificate, or null on failure. processDomain reduces a url to host or host:port, and
 * resolveCertAuthSetting uses it to look up a rule by "domain:port" first and then by "domain".
 */
package net.quaritor.surf.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.encryption.HexUtil;
import net.quaritor.surf.models.DateHolder;
import net.quaritor.surf.models.RuleSet;

public final class CertificateUtils {

    private final static String commonNameKey = "CN";
    private final static Pattern commaPattern = Pattern.compile(",");
    private final static Pattern equalsPattern = Pattern.compile("=");
    private final static Pattern nonAlnumPattern = Pattern.compile("[^A-Za-z0-9]");
    private final static Logger logger = LoggerHolder.INSTANCE.getLogger();

    private CertificateUtils() {
    }

    /* Builds the key for a certificate based on the common name and date. */
    public static String buildCertKey(String commonName, String date) {
        // Null arguments become empty strings, so the result is never null.
        String cn = commonName != null ? commonName : "";
        date = date != null ? date : "";
        // For example, "O=unit, CN=web, CN=api" with date "x1" gives CN values "api,web", then
        // "api,webx1", and after stripping "apiwebx1".
        String name = extractCommonName(cn) + date;
        name = stripNonAlphanumeric(name);
        return name;
    }

    public static String getThumbprint(X509Certificate cert) {
        String thumbprint = null;

        try {
            // Hashes the DER encoding; any exception, including a null certificate, is logged and
            // the method returns null.
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            final byte[] certEncoded = cert.getEncoded();
            md.update(certEncoded);

            byte[] digest = md.digest();
            thumbprint = HexUtil.toHexString(digest).toUpperCase();
        } catch (Exception e) {
            logger.logException("Exception:", e, true);
        }
        logger.debug("thumbprint: " + thumbprint);
        return thumbprint;
    }

    /* CN=test,CN=org */
    private static String extractCommonName(String fullName) {
        // When no CN is present, the whole input is used, so "host.local" is kept and later
        // becomes "hostlocal".
        String commonName = extractAttribute(fullName, commonNameKey);
        if (TextUtils.isEmpty(commonName)) {
            commonName = fullName;
        }

        return commonName;
    }

    private static String extractAttribute(String distinguishedName, String attribute) {

        List<String> attributes = new ArrayList<String>();
        // Every comma separates one pair and every "=" separates a key from its value; keys are
        // trimmed before they are compared, and values are kept as written.
        String[] keyValues = commaPattern.split(distinguishedName);
        for (String keyValuePair : keyValues) {
            String[] keyValue = equalsPattern.split(keyValuePair);
            if (keyValue.length > 1 && attribute.equals(keyValue[0].trim())) {
                attributes.add(keyValue[1]);
            }
        }
        // Make sure order is always the same
        Collections.sort(attributes);

        StringBuilder builder = new StringBuilder();
        for (String commonName : attributes) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(commonName);
        }
        return builder.toString();
    }

    private static String stripNonAlphanumeric(String source) {
        // Also removes the commas that extractAttribute inserts between values.
        return nonAlnumPattern.matcher(source).replaceAll("");
    }

    /* To sanitize the url and return only domain */
    public static String processDomain(String inputValue) {
        logger.debug("[CertificateUtil][processDomain] inputValue: " + inputValue);
        if (!TextUtils.isEmpty(inputValue)) {
            String domain = inputValue.toLowerCase();
            Uri uri = Uri.parse(domain);
            String hostname = uri.getHost();
            if (!TextUtils.isEmpty(hostname)) {
                int port = uri.getPort();
                // Uri.getPort returns -1 when no port is given, so only an explicit port is
                // appended.
                if (port > 0) {
                    domain = hostname + ":" + port;
                } else {
                    domain = hostname;
                }
            }
            domain =
                    domain.replace("www.", "").replaceAll("/", "");
            logger.debug("[CertificateUtil][processDomain] domain: " + domain);
            return domain;
        }
        return "";
    }

    public static DateHolder resolveCertAuthSetting(String host, int port,
                                                    RuleSet certAuthRuleSet) {
        DateHolder certAuthSettingModel = null;
        // A missing or disabled rule set returns null, and an empty host also returns null after
        // the check below.
        if (certAuthRuleSet == null || !certAuthRuleSet.isEnabled()) {
            logger.debug("[CertificateUtil][resolveCertAuthSetting] Certificate based "
                    + "authentication is not enabled from payload configuration");
            return null;
        }
        logger.debug("[CertificateHelper][resolveCertAuthSetting] trying to resolve CertAuthSetting for host: " + host + " port: " + port);
        if (!TextUtils.isEmpty(host)) {
            String domain = processDomain(host);
            LinkedHashMap<String, DateHolder> certAuthList =
                    certAuthRuleSet.getRules();
            // The port-specific rule wins; the rule for the bare domain is used only when no
            // "domain:port" entry exists.
            String key = domain + ":" + port;
            certAuthSettingModel = certAuthList.get(key);
            if (certAuthSettingModel == null) {
                certAuthSettingModel = certAuthList.get(domain);
            }
            logger.debug("[CertificateUtil][resolveCertAuthSetting] certAuthSettingModel: " + certAuthSettingModel);
        }
        return certAuthSettingModel;
    }
}
