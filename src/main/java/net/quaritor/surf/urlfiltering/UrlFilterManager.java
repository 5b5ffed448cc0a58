/*
 * Decides whether a URL may be loaded, returning true to allow it. canProcessUrl first allows the
 * URL when the device is offline, when a profile rule or the base URL matches, or when the rules
 * have TLS off. Otherwise it checks the blocked and allowed host lists through matchesUrlList, and
 * the rules' bypassLocal flag flips what a match means. Last it checks categories, first from
 * CategoriesDao and otherwise by a POST that runs on a helper thread it joins. canProcessUrl
 * stores the rules, the base URL and the verdict in fields that fetchCategories and
 * parseCategories read, so those two only work after it has run. One shared instance lives until
 * reset.
 */
package net.quaritor.surf.urlfiltering;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.categories.CategoriesDao;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.authenication.UrlFactory;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkStore;
import net.quaritor.surf.models.ProxyConfig;
import net.quaritor.surf.utils.AppUtils;
import net.quaritor.surf.utils.NetworkUtils;
import net.quaritor.surf.utils.NetworkUtils2;
import net.quaritor.surf.utils.ViewUtility;
import net.quaritor.surf.utils.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UrlFilterManager {
	private static UrlFilterManager instance;
	/**
	 * Compared with the return value of AppUtils.handleErrorResponse in fetchCategories; only that
	 * result turns a non-200 reply back into an allow.
	 */
	private static final int CODE_BLOCKED = 3;
	@Inject
	Context context;
	@Inject
	private CategoriesDao urlCache;
	@Inject
	private EventLogger preferences;
	@Inject
	private NetworkUtils2 policyChecker;
	@Inject
	private AppSettings profileProvider;
	@Inject
	private UrlUtils urlNormalizer;
	@Inject
	private UrlFactory urlFactory;
	private final Logger log = LoggerHolder.INSTANCE.getLogger();
	/**
	 * Result of the latest host-list match in canProcessUrl; it is reset to false on each call
	 * before any list is checked.
	 */
	private boolean found;
	/**
	 * Proxy rules read from the profile on each canProcessUrl call; fetchCategories and
	 * parseCategories read this field as well, so they depend on canProcessUrl having set it
	 * first.
	 */
	private ProxyConfig policy;
	/**
	 * Base URL of the page being checked, set by canProcessUrl and read by the fetch task and by
	 * parseCategories; its host is the key for cached categories.
	 */
	private String currentUrl;
	/**
	 * Verdict written by the fetch thread; canProcessUrl reads it only after join, which makes
	 * that write visible to the reading thread.
	 */
	private boolean providerBlocked;

	private UrlFilterManager() {
		// Fields marked @Inject are filled from the shared Guice injector, so that injector must
		// exist before the first getInstance call.
		Injector injector = InjectorProvider.getInstance().getInjector();
		injector.injectMembers(this);
	}

	/**
	 * Drops the singleton, so the next getInstance builds a new one and injects its members again.
	 */
	public static void reset() {
		instance = null;
	}

	public static synchronized UrlFilterManager getInstance() {
		if (instance == null) {
			instance = new UrlFilterManager();
		}
		return instance;
	}

	/**
	 * Posts a JSON request for the URL's categories and leaves the verdict in providerBlocked. A
	 * 200 reply gives the parse result. Any other status, a timeout or an I/O error gives true,
	 * except that a non-200 error body which handleErrorResponse maps to CODE_BLOCKED gives false.
	 */
	private void fetchCategories(final String currentUrl) {
		StringBuilder responseBuilder = new StringBuilder();
		Map<String, Object> payload = new HashMap<>();
		payload.put("DeviceId", profileProvider.getSession().getDeviceId());
		payload.put("AgentVersion", AppUtils.getAppVersion(context));
		payload.put("RegistrationCode", policy.getAddress());
		payload.put("InstallationId", policy.getPassword());
		payload.put("Url", currentUrl);
		String jsondata = new JSONObject(payload).toString();
		log.debug("Request Data for Category Fetch: " + jsondata,true);
		try {
			URL url;
			// Picks one of two fixed endpoints based on isProxyEnabled.
			if(policy.isProxyEnabled()) {
				url = urlFactory.toUrl("https://filtering-test.example/urlfiltering/api/urlstatuses/url");
			}else{
				url = urlFactory.toUrl("https://filtering.example/urlfiltering/api/urlstatuses/url");
			}
			log.debug("URL for Category Fetch: " + url,true);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Both limits are 5000 ms, which bounds how long canProcessUrl waits in join for the
			// connect and for each read.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Expect", "100-continue");
			con.setRequestMethod("POST");
			con.setDoOutput(true);

			OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
			writer.write(jsondata);
			writer.flush();
			writer.close();
			// getResponseCode sends the request if needed and waits for the status line.
			if (con.getResponseCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					responseBuilder.append(line);
				}
                reader.close();
				String response = responseBuilder.toString();
				providerBlocked = parseCategories(response);
				log.debug("Response from Server:" +response,true);
			} else {
				providerBlocked = true;
				String line;
				InputStream errorStream = con.getErrorStream();
				// With no error body, providerBlocked stays true.
				if (errorStream == null) {
					log.debug("Response from Server: no error body", true);
					return;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						errorStream));
				StringBuilder errorResponse = new StringBuilder();
				while ((line = reader.readLine()) != null) {
                    errorResponse.append(line);
				}
                reader.close();
                String errResponse = errorResponse.toString();
                log.debug("Response from Server:" +errResponse,true);
				if(AppUtils.handleErrorResponse(errResponse,preferences)==CODE_BLOCKED){
					providerBlocked = false;
					return;
				}
			}
		}catch(SocketTimeoutException ex){
			// A timeout lands here before the broader IOException handler because
			// SocketTimeoutException is a subclass of it; both handlers set the verdict to true.
			providerBlocked = true;
			log.debug("[URLFiltering][categoryFetch][SocketTimeoutException][ReadTimedOut] " + ex,true);
		}
		catch (IOException ex) {
			providerBlocked = true;
			log.debug("[URLFiltering][categoryFetch][IOException] " + ex,true);
		}
	}

	/**
	 * Returns true when a category in the response is in the exempted-URL set, or when the list is
	 * empty and that set holds "uncategorized" in any letter case. It also saves the host's
	 * categories to the cache. Null input or malformed JSON returns false without saving anything.
	 */
	private boolean parseCategories(String resource) {
		if (resource != null) {
			boolean flag = false;
			Set<String> blacklist = policy.getExemptedUrls();
			try {
				JSONObject rootObject = new JSONObject(resource);
				// The categories field is read as text and parsed again as a JSON array, for
				// example ["news","sports"].
				String categoryString = rootObject.getString("categories");
				JSONArray jsonArray = new JSONArray(categoryString);
				if (jsonArray.length() == 0 && blacklist != null) {
					Iterator<String> iterator = blacklist.iterator();
                    while (iterator.hasNext()) {
                        String blacklistitem = iterator.next();
                        if ("uncategorized".equalsIgnoreCase(blacklistitem)) {
                            flag = true;
                            break;
                        }
                    }
				}
				net.quaritor.surf.models.ItemInfo bitem = new net.quaritor.surf.models.ItemInfo();
				String categoryList = "";
				// Stops at the first exempted match, so the saved list then holds only the
				// categories up to that one. Example: ["news","sports","games"] with {"sports"}
				// saves "news,sports" and returns true.
				for (int i = 0; i < jsonArray.length(); i++) {
					categoryList += jsonArray.getString(i) + ",";
					if (blacklist != null && blacklist.contains(jsonArray.getString(i))) {
						flag = true;
						break;
					}
				}
				if (categoryList.endsWith(",")) {
					categoryList = categoryList.substring(0, categoryList.length() - 1);
				}
				try {
					// The host is extracted with the same flag canProcessUrl passes to
					// isCategorized and getCategories, so later checks find this entry.
					bitem.setTitle(ViewUtility.extractHost(currentUrl, true));
					if ("".equals(categoryList)) {
						bitem.setPath("uncategorized");
					} else {
						bitem.setPath(categoryList);
					}
					Date date = new Date();
					// The url field holds the save time as a Timestamp string, not the page URL.
					bitem.setUrl(new Timestamp(date.getTime()).toString());
				} catch (URISyntaxException e) {
					log.error("URISyntaxException:", e, true);
				}
				// If extractHost threw above, the item is saved with none of its three fields set.
				urlCache.saveCategories(bitem);
				return flag;
			} catch (JSONException e) {
				log.error("JSONException:", e, true);
			}
		}
		return false;
	}

	public boolean matchesProfileRule(String targetUrl, BookmarkStore expectedUrl) {
		return expectedUrl.isDirty() && targetUrl != null && expectedUrl.getName() != null
				&& urlNormalizer.normalize(targetUrl).startsWith(urlNormalizer.normalize(expectedUrl.getName()));
	}

	/**
	 * Uses the proxy rules' username as the base URL; returns false if either side normalizes to
	 * null.
	 */
	public boolean isUnderBaseUrl(String targetUrl) {
		String normalizedTarget = urlNormalizer.normalize(targetUrl);
		String normalizedBase = urlNormalizer.normalize(profileProvider.getConfig().getProxyRules().getUsername());
		return normalizedTarget != null && normalizedBase != null && normalizedTarget.startsWith(normalizedBase);
	}

	/**
	 * Returns true to allow the URL. It allows early when there is no network, when the
	 * certificates rule matches, when the URL is under the base URL, or when TLS is disabled in
	 * the rules.
	 */
	public boolean canProcessUrl(String currentUrl) {
		boolean flag = true ;
        if (!policyChecker.isNetworkConnected()) {
			return true;
		}
		if (matchesProfileRule(currentUrl, profileProvider.getConfig().getCertificates())) {
			return true;
		}
		if (isUnderBaseUrl(currentUrl)) {
			return true;
		}
		found = false;
		policy = profileProvider.getConfig().getProxyRules();
		if (!policy.isTlsEnabled()) {
			return true;
		}
		try {
			this.currentUrl = ViewUtility.getBaseUrl(currentUrl);
		} catch (URISyntaxException e) {
			log.error("URISyntaxException:", e, true);
		}
		// bypassLocal inverts the list verdicts below. When it is false, a blocked-list match
		// denies, an allowed-list match permits, and anything else is denied. When it is true, a
		// blocked-list match permits, an allowed-list match denies, and anything else goes on to
		// the category check.
		boolean bypassLocal = policy.isBypassLocal();
		Set<String> blacklist = policy.getBlockedHosts();
		Set<String> whitelist = policy.getAllowedHosts();
		String host = "";
		try {
			host = ViewUtility.extractHost(currentUrl, false);
		} catch (URISyntaxException e) {
			log.error("URISyntaxException:", e, true);
		}
		boolean isIPHost = NetworkUtils.isIpAddressHost(profileProvider, host);
		if (blacklist != null && !blacklist.isEmpty()) {
			found = matchesUrlList(blacklist, currentUrl);
		}
		// For an IP host with bypassLocal set, the answer is simply whether the blocked list
		// matched; the allowed list and categories are skipped.
		if (bypassLocal && isIPHost) {
			return found;
		}
		if (blacklist != null && found) {
			return bypassLocal;
		}
		if (whitelist != null && !whitelist.isEmpty()) {
			found = matchesUrlList(whitelist, currentUrl);
            log.debug("Is Url Found in All URL List: " + found,true );
		}
		if (found) {
			return !bypassLocal;
		}
		if (!bypassLocal){
			return found;
		}
		// Reached only when bypassLocal is true and no list matched; a null category set allows
		// the URL.
		Set<String> exemptedCatSet = policy.getExemptedUrls();
		if (exemptedCatSet == null) {
			return flag;
		}
		String catName;
		try {
			// Cached categories are a comma-joined list as saved by parseCategories; if any one of
			// them is in the exempted set, the URL is denied.
			if (urlCache.isCategorized(ViewUtility.extractHost(this.currentUrl, true))) {
				catName = urlCache.getCategories(ViewUtility.extractHost(this.currentUrl, true));
                ArrayList<String> items = new ArrayList<>(Arrays.asList(catName.split(",")));

                for (String currentcat : items) {
                    if (exemptedCatSet.contains(currentcat)){
                        log.debug("[categoryFetch][FoundInDatabase] " + this.currentUrl,true);
                        return false;
                    }
                }
                log.debug("[categoryFetch][FoundInDatabase ButNotInBlockedCategory] " + this.currentUrl,true);
				return true;
			} else if (this.currentUrl.startsWith("http")) {
				// The request runs on a separate thread because Android rejects network I/O on the
				// main thread, but join still blocks this caller until fetchCategories returns.
				Thread fetchThread = new Thread(new CategoryFetchTask());
				fetchThread.start();
				try { 
					fetchThread.join(); // Wait for fetchThread to finish
				} catch (InterruptedException e) {
					// Handle interruption
					Thread.currentThread().interrupt(); // Re-interrupt the current thread
					log.debug("[URLFiltering][isUrlCanProcess][InterruptedException] " + e,true);
					// An interrupted wait allows the URL.
					return true;
				}
				log.debug("[URLFiltering][categoryFetch][FoundThroughProvider] " + this.currentUrl,true);
				// providerBlocked being true means deny, so its negation is returned.
				return !providerBlocked;
			}
			return true;
		} catch (URISyntaxException e) {
			log.error("URISyntaxException:", e, true);
		}
		return found;
	}

	/**
	 * Matches a URL against list entries by exact URL, exact host, path prefix, wildcard and
	 * domain suffix, in that order. data must be non-null, because it is lowercased before any
	 * check.
	 */
	public boolean matchesUrlList(Set<String> bitem, String data) {
		String lowerCaseUrl = data.toLowerCase();
        if (bitem.contains(lowerCaseUrl)) {
			return true;
		}
		// Drop the query string
		if (lowerCaseUrl != null && !"".equals(lowerCaseUrl)) {
			if (lowerCaseUrl.contains("?")) {
				String[] urlData = lowerCaseUrl.split(Pattern.quote("?"));
				if (urlData != null && urlData.length > 0) {
					lowerCaseUrl = urlData[0];
				}
			}
		}
		String hostname = "";
        try {
			hostname = ViewUtility.extractHost(lowerCaseUrl, false);
		} catch (URISyntaxException e) {
			log.error("URISyntaxException:", e, true);
		}
        boolean isipadd = NetworkUtils.isValidIpv4Address(hostname.startsWith("www.") ? hostname.substring(4) : hostname);
        // Entries must be stored in lowercase to match here and in the exact-URL check above.
        if(bitem.contains(hostname.toLowerCase(Locale.getDefault())))
            return true;
		for (String item : bitem) {
			String temp = item.trim();
			String prefix = temp;
			if (!prefix.endsWith("/")) {
				prefix += "/";
			}
			if (!lowerCaseUrl.endsWith("/")) {
				lowerCaseUrl += "/";
			}
			// Check for the specified URL pattern and WhiteList
			if (lowerCaseUrl.startsWith(prefix)) {
				return true;
			}
			// check if the current URL is IP or not.
			if (isipadd) {
				continue;
			}
			// Check if there is wildCard present
			if (temp.contains("*")) {
				// Example: "*.example.test" becomes ".example.test", so mail.example.test matches
				// because it contains it. A trailing form like "example.*" becomes "example.",
				// which matches by prefix.
				String wildcardHost = temp.replace(".*", ".");
				wildcardHost = wildcardHost.replace("*.", ".");
				wildcardHost = wildcardHost.replace("*", "");
				String dottedHost = wildcardHost;
				if(!dottedHost.startsWith(".")){
					dottedHost = "." + dottedHost;
				}
				if (hostname.startsWith(wildcardHost) || hostname.contains(dottedHost)) {
					return true;
				}
			}
			if (!temp.startsWith(".")) {
				temp = "." + temp;
			}
			if (hostname.endsWith(temp) && !"".equalsIgnoreCase(temp)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Non-static inner class, so it reads the enclosing instance's currentUrl field when it runs.
	 */
	class CategoryFetchTask implements Runnable {
		@Override
		public void run() {
			UrlFilterManager.this.fetchCategories(currentUrl);
		}
	}
}
