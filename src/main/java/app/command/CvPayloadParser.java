/*
 * Turns a managed JSON policy payload into a SessionState by reading the object under
 * cvPayloadList section by section. parse is the only public entry point: it records the payload's
 * hash, then calls one private parser per section in a fixed order. Most of those parsers build a
 * model object and hand it to a setter on the shared policy, while the feature list goes to
 * cvManager instead. The parser keeps one SessionState, one BrowserSettings, one ProxyDetails and
 * one ProxyConfig for its whole life, so repeated parse calls return the same SessionState, and
 * values a later payload does not overwrite remain. Some sections catch and log their own JSON
 * errors, while others let JSONException escape and stop every section after them.
 */
package app.command;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.auth.LoginSettings;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.FeatureToggleManager;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.BookmarkNode;
import net.quaritor.surf.models.BookmarkStore;
import net.quaritor.surf.models.BookmarkType;
import net.quaritor.surf.models.BrowserSettings;
import net.quaritor.surf.models.DateHolder;
import net.quaritor.surf.models.DurationUnit;
import net.quaritor.surf.models.FlaggedText;
import net.quaritor.surf.models.ListMapSettings;
import net.quaritor.surf.models.MessageState;
import net.quaritor.surf.models.PolicySettings;
import net.quaritor.surf.models.ProxyConfig;
import net.quaritor.surf.models.ProxyDetails;
import net.quaritor.surf.models.RuleSet;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.models.SitePermissions;
import net.quaritor.surf.models.StringSetHolder;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.models.TimeoutConfig;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.CertificateUtils;
import net.quaritor.surf.utils.IoUtils;
import proxy.ThirdPartyProxyParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the managed JSON payload.
 */

public class CvPayloadParser
{
	/**
	 * Multiplied with MILLIS_PER_SECOND in parseApplicationSettings to turn inactivityTimeout,
	 * which the payload gives in minutes, into milliseconds.
	 */
	private static final int SECONDS_PER_MINUTE = 60;

	//Parsing keys to get the values from JSON
	private static final String CV_PAYLOAD_LIST = "cvPayloadList";
	private static final String DOMAIN_NAME = "domainName";
	private static final String CERT_SN = "certSn";
	private static final String SUBJECT = "subject";

	//Brand theme setting
	private static final String APPLICATION_SETTINGS = "applicationSettings";
	private static final String APPEARANCE_COLOR_SETTINGS = "appearanceColorSettings";
	private static final String PRIMARY_COLOR  = "primaryColor";
	private static final String TEXT_COLOR_SETTINGS  = "textColorSettings";
	private static final String DISPLAY_TEXT_COLOR  = "displayTextColor";
	private static final String BRAND_ICONS  = "brandIcons";
	private static final String BRAND_ICON_IMAGE  = "image";
	private static final String USE_ORIGINAL  = "useOriginal";
	private static final String BRAND_SETTINGS = "brandSettings";
	private static final String ENABLED_SETTING = "enabled";

	private static final String INSTALLATION_ID= "installationID";
	private static final String REG_CODE= "regCode";
	private static final String SCRIPTS = "scripts";
	private static final String SCRIPT_NAME = "scriptName";
	private static final String SCRIPT_URL = "scriptUrl";

	private static final String OPEN_NEW_TAB_IN_BACKGROUND = "openNewTabInBackground";

	private static final String DEFAULT_AUTO_OPEN_DOWNLOADED_FILES = "defaultAutoOpenDownloadedFiles";
	private static final String DEFAULT_OPEN_LINKS_IN_NEW_TAB = "defaultOpenLinksInNewTab";

	private static final String EXPORT_BROWSING_HISTORY = "exportBrowsingHistorySettings";
	private static final String EXPORT_BROWSING_HISTORY_ENABLED = "enabled";//this is used in export browser history
	private static final String EXPORT_BROWSING_HISTORY_FILE_LOCATION = "fileLocation";
	private static final String DOWNLOAD_LOCATION = "downloadLocationSettings";
	private static final String DOWNLOAD_LOCATION_ENABLED = "enabled";
	private static final String DOWNLOAD_LOCATION_PLACE = "downloadLocation";
	private static final String NETWORK_SETTINGS = "networkSettings";
	private static final String CELLULAR_ENABLED_MD = "cellularEnabled";
	private static final String ROAMING_ENABLED_MD = "roamingEnabled";
	private static final String WIFI_ENABLED_MD = "wifiEnabled";
	private static final String KIOSK_MODE_SETTINGS = "kioskModeSettings";
	private static final String AUTO_REFRESH_SETTINGS = "autoRefreshSettings";
	private static final String AGENT_APPLICATION_SETTINGS = "agentApplicationSettings";
	private static final String ALLOW_AUTO_REFRESH = "allowAutoRefresh";
	private static final String AUTO_REFRESH_UNIT_OF_TIME = "autoRefreshUnitOfTime";
	private static final String AUTO_REFRESH_TIME = "autoRefreshTime";
	private static final String CERT_ENABLED = "enabled";
	private static final String CERT_DOMAINS = "certDomains";
	private static final String CERT_BASED_AUTH_SETTINGS = "certBasedAuthSettings";
	private static final String CV_FEATURED_LIST = "cvFeaturedList";

	private static final String URL = "url";
	private static final String NAME = "name";
	private static final String TITLE = "title";
	private static final String BOOKMARKS = "bookmarks";

	//ldap login related parameters
	private static final String LOGIN_SETTINGS = "loginSettings";

	//************************************************** Payload***************************************************************

	/**	payload key inside the payload list. */
	private static final String CV_PAYLOAD = "cvPayload";

	/**
	 * Holds the same text as ENABLED_SETTING, CERT_ENABLED and the other "enabled" constants; each
	 * constant is used against a different sub-object, so changing the text of one affects only
	 * the sections that use that constant.
	 */
	private static final String ENABLED_KEY = "enabled";

	private static final String MIXED_CONTENT_TYPE = "mixedContentType";
	private static final String ALLOW_DEBUGGING = "allowDebugging";
	private static final String ALLOW_PRO_GLOVE = "allowValtaLor";
	private static final String DISABLE_APPENDING_ENTER_ON_SCAN = "disableAppendingEnterOnScan";
	private static final String OPEN_SAME_LINK_IN_SAME_TAB= "openSameLinkInSameTab";
	private static final String EXCLUDED_FILE_FORMATS = "excludedFileFormats";
	private static final String ENABLE_SEND_DEVICE_REPORT = "enableSendDeviceReport";

	private static final String DISABLE_ZOOM_GESTURE = "disableZoomGesture";

	/**	gateway settings key.*/
	private static final String GATEWAY_SETTINGS = "gatewaySettings";
	private static final String DISABLE_ACCESS_TO_UNTRUSTED_WEBSITES = "disableAccessToUntrustedWebsites";

	/**	bookmark settings key.*/
	private static final String BOOKMARK_SETTINGS = "bookmarkSettings";

	private static final String FILTER_URLS = "filterUrls";
	private static final String EXCEPTION_URLS = "exceptionUrls";

	/**	thumbprint passed in certificate entity key. */
	private static final String THUMBPRINT_KEY = "thumbprint";

	/**	url filtering settings key. */
	private static final String URL_FILTERING_SETTINGS = "urlFilteringSettings";

	private static final String FILTERING_FLAG = "filteringFlag";
	private static final String BLOCKED_CATEGORIES = "blockedCategories";

	private static final String USER_LOGIN_CREDENTIALS = "userLoginCredentials";

	private static final String SHOW_POPUP_WHILE_REDIRECTION = "showPopupWhileRedirection";

	private static final String USER_AGENT = "userAgent";
	private static final String DEFAULT_SEARCH_URL = "defaultSearchUrl";

	//Common payload keys
	private static final String WEBSITE_ORDER_FIRST = "websiteOrderFirst";
	private static final String BOOKMARK_FOLDERS = "bookmarkFolders";
	private static final String CORPORATE_BOOKMARKS = "corporateBookmarks";
	private static final String HOME_SCREEN_SETTINGS = "homeScreenSettings";
	private static final String HOME_SCREEN_URL_ENABLED = "homeScreenUrlEnabled";
	private static final String HOME_SCREEN_LINK = "homeScreenLink";
	private static final String DISABLE_KEYBOARD = "disableKeyboard";
	private static final String CLEAR_COOKIES_WITH_HOME = "clearCookiesWithHome";
	private static final String ALLOW_MULTIPLE_TABS = "allowMultipleTabs";//enable opening of multiple tabs
	private static final String HIDE_ADDRESS_BAR = "hideAddressBar";

	private static final String HIDE_APP_BOTTOM_BAR = "hideAppBottomBar";
	private static final String HIDE_TEXT_SCALING = "hideTextScaling";
	private static final String HIDE_ACCESSIBILITY = "hideAccessibility";
	private static final String HIDE_AUTO_OPEN_DOWNLOADED_FILES = "hideAutoOpenDownloadedFiles";
	private static final String HIDE_FULL_SCREEN_MODE = "hideFullScreenMode";
	private static final String HIDE_APP_MENU = "hideAppMenu";
	private static final String HIDE_URL_SUGGESTIONS = "hideUrlSuggestions";
	private static final String HIDE_OPEN_LINKS_IN_NEW_TAB = "hideOpenLinksInNewTab";
	private static final String HIDE_ADVANCED = "hideAdvanced";
	private static final String HIDE_RESTORE_TABS_ON_STARTUP = "hideRestoreTabsOnStartup";
	private static final String HIDE_RESET_SETTINGS = "hideResetSettings";
	private static final String HIDE_DOWNLOAD_LOCATION = "hideDownloadLocation";
	private static final String HIDE_AUTO_HIDE_TOP_AND_BOTTOM_BAR = "hideAutoHideTopAndBottomBar";
	private static final String DISABLE_PULL_TO_REFRESH = "disablePullToRefresh";

	private static final String DEFAULT_AUTO_HIDE_TOP_AND_BOTTOM_BAR = "defaultAutoHideTopAndBottomBar";
	private static final String DEFAULT_FULL_SCREEN_MODE = "defaultFullScreenMode";
	private static final String DEFAULT_RESTORE_TABS_ON_STARTUP = "defaultRestoreTabsOnStartup";
	private static final String DEFAULT_URL_SUGGESTIONS = "defaultUrlSuggestions";
	private static final String PREVIEW_FILES = "previewFiles";
	private static final String CLEAR_COOKIES_ON_LAUNCH = "clearCookiesOnLaunch";
	private static final String INACTIVITY_TIMEOUT = "inactivityTimeout";//time in minutes
	private static final String DEFAULT_TEXT_SCALING = "defaultTextScaling";
	private static final String DEFAULT_ZOOM_LEVEL = "defaultZoomLevel";
	private static final String APP_SHUTDOWN_TIME = "appShutdownTime";
	private static final String DISABLE_POPUPS = "disablePopups";
	private static final String DISABLE_JAVASCRIPT = "disableJavaScript";
	private static final String DISABLE_MEDIA_AUTOPLAY = "disableMediaAutoplay";
	private static final String DISABLE_COPY_PASTE = "disableCopyPaste";
	private static final String DISABLE_WEBSITE_CACHE = "disableWebsiteCache";
	private static final String DISABLE_THIRD_PARTY_COOKIES = "disableThirdPartyCookies";
	private static final String DISABLE_PRINT = "disablePrint";
	private static final String DISABLE_SAFE_SEARCH = "disableSafeSearch";
	private static final String DISABLE_COOKIES = "disableCookies";
	private static final String DISABLE_SCREEN_CAPTURE = "disableScreenCapture";
	private static final String DISABLE_AUTO_FILL = "disableAutoFill";
	private static final String CLEAR_HISTORY_ON_LAUNCH = "clearHistoryOnLaunch";
	private static final String CLEAR_JAVASCRIPT_STORAGE_ON_LAUNCH = "clearJavaScriptStorageOnLaunch";

	private static final String DISABLE_BOOKMARKS = "disableBookmarks";
	private static final String DISABLE_DOWNLOADS = "disableDownloads";
	private static final String DISALLOW_EDITING_OF_DOWNLOADED_FILES = "disallowEditingOfDownloadedFiles";
	private static final String DISALLOW_SHARING_OF_DOWNLOADED_FILES = "disallowSharingOfDownloadedFiles";
	private static final String ENABLE_KIOSK_MODE = "enableKioskMode";
	private static final String ENABLE_LDAP_LOGIN = "enableLDAPLogin";
	private static final String DISABLE_MESSAGE_ON_REDIRECTION = "disableMessageOnRedirection";
	private static final int MILLIS_PER_SECOND = 1000;
	private static final String DEFAULT_REDIRECT_URL = "defaultRedirectUrl";

	//Gateway Settings
	private static final String GATEWAY_IP = "gatewayIP";
	private static final String GATEWAY_PORT = "gatewayPort";
	private static final String GATEWAY_ROUTING_URLS = "gatewayRoutingUrls";

	private static final String OPEN_FILES_IN_THIRD_PARTY_APPS = "openFilesInThirdPartyApps";

	//Script Settings
	private static final String SCRIPT_SETTINGS = "scriptSettings";

	private static final String KEEP_ALIVE_TIMEOUT = "keepAliveTimeout";
	private static final String DISABLE_INVALID_SSL_CERTIFICATE_WARNINGS =  "disableInvalidSSLCertificateWarnings";
	private static final String ONE_VALUE = "1";

	@Inject
	private ThirdPartyProxyParser certificateParser;
	/**
	 * Created once in the constructor and reused on every parse, so optional application settings
	 * from an earlier payload stay when a later payload omits their keys; its kiosk-mode flag is
	 * also read back by parseAgentApplicationSettings.
	 */
	private final BrowserSettings appSettings;
	/**
	 * Reused across parse calls; when the gateway is disabled only its enabled flag changes, and
	 * host, port and URLs keep their earlier values.
	 */
	private final ProxyDetails gatewaySettings;
	/**
	 * Reused across parse calls; its host sets are replaced only when the payload sends a
	 * non-empty list, so earlier sets survive a payload that sends an empty string.
	 */
	private final ProxyConfig urlFilterSettings;
	private final Logger logger = LoggerHolder.INSTANCE.getLogger();
	@Inject
	private FeatureToggleManager cvManager;
	/**
	 * The single SessionState that parse returns on every call with a non-null payload; each
	 * section parser replaces one of its parts.
	 */
	private final SessionState policy;

	@Inject
	private AgentPreferenceManager settingsStorage;

	public CvPayloadParser()
	{
		// Injection runs first, so the @Inject fields are filled before any parse call; the final
		// fields are then assigned in the constructor body.
		InjectorProvider.getInstance().getInjector().injectMembers(this);
		policy = new SessionState();
		appSettings = new BrowserSettings();
		gatewaySettings = new ProxyDetails();
		urlFilterSettings = new ProxyConfig();
	}

	/**
	 * Reads a string field without throwing: it returns fallback when the key is absent or
	 * getString fails, and logs the failure. The certificate parser uses it so that one missing or
	 * malformed field becomes "" instead of ending the whole domain list.
	 */
	private String optString(final JSONObject json, final String field, final String fallback)
	{
		if (json.has(field))
		{
			try
			{
				return json.getString(field);
			}
			catch (JSONException e)
			{
				logger.error("JSONException:", e, true);
				return fallback;
			}
		}

		return fallback;

	}

	private void parseAgentApplicationSettings(final JSONObject cvPayloadList)
	{
		// A fresh PolicySettings on every call; each boolean comes from the key paired with its
		// setter below, for example hideAccessibility into allowCookies and hideFullScreenMode
		// into runScripts.
		final PolicySettings settings = new PolicySettings();
		try
		{
			if (cvPayloadList.has(AGENT_APPLICATION_SETTINGS))
			{
				final JSONObject agentSettings = cvPayloadList.getJSONObject(AGENT_APPLICATION_SETTINGS);
				// These nine keys are read with getString and no has check, so a missing one
				// throws into the catch below, and the PolicySettings filled so far is still
				// stored. Boolean.parseBoolean yields true only for the text true, ignoring case,
				// so "yes" or "1" become false.
				settings.setAllowCookies(Boolean.parseBoolean(agentSettings.getString(HIDE_ACCESSIBILITY)));
				settings.setBlockPopups(Boolean.parseBoolean(agentSettings.getString(HIDE_TEXT_SCALING)));
				settings.setLoadImages(Boolean.parseBoolean(agentSettings.getString(HIDE_AUTO_HIDE_TOP_AND_BOTTOM_BAR)));


				// Runs after the three values it tests have been set. With kiosk mode on and
				// both flags true, allowCookies is forced true whatever the payload says.
				if ((appSettings.isKioskModeEnabled()) && (settings.isLoadImages()) && (settings.isBlockPopups()))
				{
					settings.setAllowCookies(true);
				}
				settings.setRunScripts(Boolean.parseBoolean(agentSettings.getString(HIDE_FULL_SCREEN_MODE)));
				settings.setShareLocation(Boolean.parseBoolean(agentSettings.getString(HIDE_ADVANCED)));
				settings.setCacheEnabled(Boolean.parseBoolean(agentSettings.getString(HIDE_RESTORE_TABS_ON_STARTUP)));
				settings.setAllowDownloads(Boolean.parseBoolean(agentSettings.getString(HIDE_OPEN_LINKS_IN_NEW_TAB)));
				settings.setSavePasswords(Boolean.parseBoolean(agentSettings.getString(HIDE_URL_SUGGESTIONS)));
				settings.setAllowForms(Boolean.parseBoolean(agentSettings.getString(HIDE_DOWNLOAD_LOCATION)));
				settings.setAllowPlugins(Boolean.parseBoolean(agentSettings.getString(HIDE_RESET_SETTINGS)));
				if (agentSettings.has(HIDE_AUTO_OPEN_DOWNLOADED_FILES))
				{
					settings.setSaveHistory(Boolean.parseBoolean(agentSettings.getString(HIDE_AUTO_OPEN_DOWNLOADED_FILES)));
				}


				// Must stay after the shareLocation read above, which it overrides when kiosk
				// mode, allowForms and saveHistory are all on. saveHistory is set only when
				// its key is present.
				if ((appSettings.isKioskModeEnabled()) && (settings.isAllowForms()) && (settings.isSaveHistory()))
				{
					settings.setShareLocation(true);
				}

				// The optional keys from here on keep their PolicySettings defaults when absent;
				// present ones are stored as raw strings, not as booleans.
				if (agentSettings.has(DEFAULT_TEXT_SCALING))
				{
					settings.setZoomLevel(agentSettings.getString(DEFAULT_TEXT_SCALING));
				}

				if (agentSettings.has(DEFAULT_AUTO_HIDE_TOP_AND_BOTTOM_BAR))
				{
					settings.setDefaultCookies(agentSettings.getString(DEFAULT_AUTO_HIDE_TOP_AND_BOTTOM_BAR));
				}
				if (agentSettings.has(DEFAULT_FULL_SCREEN_MODE))
				{
					settings.setDefaultPopups(agentSettings.getString(DEFAULT_FULL_SCREEN_MODE));
				}
				if (agentSettings.has(DEFAULT_RESTORE_TABS_ON_STARTUP))
				{
					settings.setDefaultLocation(agentSettings.getString(DEFAULT_RESTORE_TABS_ON_STARTUP));
				}
				if (agentSettings.has(DEFAULT_OPEN_LINKS_IN_NEW_TAB))
				{
					settings.setDefaultImages(agentSettings.getString(DEFAULT_OPEN_LINKS_IN_NEW_TAB));
				}

				if (agentSettings.has(DEFAULT_URL_SUGGESTIONS))
				{
					settings.setDefaultDownloads(agentSettings.getString(DEFAULT_URL_SUGGESTIONS));
				}
				if (agentSettings.has(DEFAULT_AUTO_OPEN_DOWNLOADED_FILES))
				{
					settings.setDefaultScripts(agentSettings.getString(DEFAULT_AUTO_OPEN_DOWNLOADED_FILES));
				}
			}
		}
		catch (JSONException ex)
		{
			logger.error("JSONException:", ex, true);
		}
		// Runs whether or not the section exists or parsing failed, so a payload without
		// agentApplicationSettings replaces the earlier values with a fresh PolicySettings.
		policy.setSessionTokens(settings);
	}

	/**
	 * Looks up autoRefreshSettings in the object it is given; parseApplicationSettings passes its
	 * own applicationSettings object, so the section is found there and not at the top of the
	 * payload list.
	 */
	private void parseAutoRefreshSettings(final JSONObject cvPayloadList)
	{
		final TimeoutConfig refresh = new TimeoutConfig();
		try
		{
			if (cvPayloadList.has(AUTO_REFRESH_SETTINGS))
			{
				final JSONObject autoRefresh = cvPayloadList.getJSONObject(AUTO_REFRESH_SETTINGS);
				if (autoRefresh.has(ALLOW_AUTO_REFRESH))
				{
					refresh.setEnabled(Boolean.parseBoolean(autoRefresh.getString(ALLOW_AUTO_REFRESH)));
				}
				if (autoRefresh.has(AUTO_REFRESH_UNIT_OF_TIME))
				{
					// The unit arrives as an integer code converted by DurationUnit.fromInt; a
					// value getInt cannot read as a number throws into the catch, leaving the unit
					// unset and the timeout unread.
					refresh.setUnit(DurationUnit.fromInt(autoRefresh.getInt(AUTO_REFRESH_UNIT_OF_TIME)));
				}
				if (autoRefresh.has(AUTO_REFRESH_TIME))
				{
					refresh.setTimeout(autoRefresh.getInt(AUTO_REFRESH_TIME));
				}
			}
		}
		catch (final JSONException ex)
		{
			logger.error("JSONException:", ex, true);
		}
		// A fresh TimeoutConfig is stored every time, so missing keys fall back to its defaults
		// rather than to the previous payload's values.
		appSettings.setTimeoutConfig(refresh);
	}

	private void parseBrandSettings(final JSONObject cvPayloadList)
	{
		// The colors start at ThemeColors defaults and are filled only when brandSettings.enabled
		// is true; the object is stored on the policy in every case, including when branding is
		// off or absent.
		final ThemeColors colors = new ThemeColors();
		try
		{
			if (cvPayloadList.has(BRAND_SETTINGS))
			{
				final JSONObject brandSettings = cvPayloadList.getJSONObject(BRAND_SETTINGS);
				if (brandSettings.has(ENABLED_SETTING))
				{
					if (brandSettings.getBoolean(ENABLED_SETTING))
					{
						if (brandSettings.has(APPEARANCE_COLOR_SETTINGS))
						{
							final JSONObject appearanceColorSettings = brandSettings.getJSONObject(APPEARANCE_COLOR_SETTINGS);
							if (appearanceColorSettings.has(PRIMARY_COLOR))
							{
								try
								{
									// Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB
									// and throws IllegalArgumentException on text it does not
									// know; catching it per color lets a bad primary color still
									// leave text color and icon parsing running.
									colors.setToolbarColor(Color.parseColor(appearanceColorSettings.getString(PRIMARY_COLOR)));
								}
								catch (final IllegalArgumentException e)
								{
									logger.error("IllegalArgumentException: ", e, true);
								}
							}
						}
						if (brandSettings.has(TEXT_COLOR_SETTINGS))
						{
							final JSONObject textColorSettings = brandSettings.getJSONObject(TEXT_COLOR_SETTINGS);
							if (textColorSettings.has(DISPLAY_TEXT_COLOR))
							{
								try
								{
									colors.setTabBarColor(Color.parseColor(textColorSettings.getString(DISPLAY_TEXT_COLOR)));
									// Also copies the parsed text color into the static
									// ThemeColors.version, which is shared by every ThemeColors
									// and keeps this value until another valid text color is
									// parsed.
									ThemeColors.version = colors.getTabBarColor();
								}
								catch (final IllegalArgumentException e)
								{
									logger.error("IllegalArgumentException: ", e, true);
								}
							}
						}
						if (brandSettings.has(BRAND_ICONS))
						{
							final JSONArray brandIconArray = brandSettings.getJSONArray(BRAND_ICONS);
							if (brandIconArray.length() > 0)
							{
								// Only the first entry of brandIcons is used; further icons are
								// ignored, and an empty array leaves the theme name and dark mode
								// unset.
								final JSONObject brandIcon = brandIconArray.getJSONObject(0);
								if (brandIcon.has(BRAND_ICON_IMAGE))
								{
									colors.setThemeName(brandIcon.getString(BRAND_ICON_IMAGE));
								}
								if (brandIcon.has(USE_ORIGINAL))
								{
									colors.setDarkMode(brandIcon.getBoolean(USE_ORIGINAL));
								}
							}
						}
					}
				}
			}
		}
		catch (JSONException ex)
		{
			logger.error("JSONException:", ex, true);
		}
		policy.setHistoryState(colors);
	}


	/**
	 * This method parses the download location settings.
	 *
	 * @param cvPayloadList
	 */
	private void parseDownloadLocationSettings(final JSONObject cvPayloadList)
	{
		// Stores the download location switch as dismissed and the location text as message;
		// absent keys keep MessageState defaults. Because the catch takes any Exception, a failure
		// still stores the partly filled state below.
		final MessageState locationState = new MessageState();

		try
		{
			if (cvPayloadList.has(DOWNLOAD_LOCATION))
			{
				JSONObject rss = cvPayloadList.getJSONObject(DOWNLOAD_LOCATION);

				if (rss != null)
				{
					if (rss.has(DOWNLOAD_LOCATION_ENABLED))
					{
						locationState.setDismissed(Boolean.parseBoolean(rss.getString(DOWNLOAD_LOCATION_ENABLED)));
					}
					if (rss.has(DOWNLOAD_LOCATION_PLACE))
					{
						locationState.setMessage(rss.getString(DOWNLOAD_LOCATION_PLACE));
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Exception:", e, true);
		}
		policy.setHostState(locationState);
	}

	/**
	 * This method parses the export browsing history settings.
	 *
	 * @param cvPayloadList
	 */
	private void parseExportBrowsingHistorySettings(final JSONObject cvPayloadList)
	{
		// Stores the export switch as active and the file location as text; absent keys keep
		// FlaggedText defaults, and any exception still leads to the partly filled state being
		// stored.
		final FlaggedText state = new FlaggedText();

		try
		{
			if (cvPayloadList.has(EXPORT_BROWSING_HISTORY))
			{
				JSONObject rss = cvPayloadList.getJSONObject(EXPORT_BROWSING_HISTORY);

				if (rss != null)
				{
					if (rss.has(EXPORT_BROWSING_HISTORY_ENABLED))
					{
						state.setActive(Boolean.parseBoolean(rss.getString(EXPORT_BROWSING_HISTORY_ENABLED)));
					}
					if (rss.has(EXPORT_BROWSING_HISTORY_FILE_LOCATION))
					{
						state.setText(rss.getString(EXPORT_BROWSING_HISTORY_FILE_LOCATION));
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Exception:", e, true);
		}
		policy.setNetworkState(state);
	}

	private void parseCertBasedAuthSettings(final JSONObject cvPayloadList)
	{
		// The LinkedHashMap keeps certificate domains in payload order; a repeated domain replaces
		// the earlier entry's value but keeps the position where that domain first appeared.
		final LinkedHashMap<String, DateHolder> certsMap = new LinkedHashMap<>();
		boolean certEnabled = false;

		try
		{
			if (cvPayloadList.has(CERT_BASED_AUTH_SETTINGS))
			{
				JSONObject certAuthSettings = cvPayloadList.getJSONObject(CERT_BASED_AUTH_SETTINGS);

				// A missing or false enabled key leaves certEnabled false and the map empty, and a
				// RuleSet with those values is still stored below.
				certEnabled = certAuthSettings.has(CERT_ENABLED) && certAuthSettings.getBoolean(CERT_ENABLED);

				if (certEnabled && certAuthSettings.has(CERT_DOMAINS))
				{
					JSONArray certDomains = certAuthSettings.optJSONArray(CERT_DOMAINS);

					if (certDomains != null && certDomains.length() > 0)
					{
						for (int i = 0; i < certDomains.length(); i++)
						{
							// An array element that is not an object throws into the catch, so the
							// RuleSet is stored with certEnabled true and only the entries parsed
							// before that element.
							JSONObject cert = certDomains.getJSONObject(i);

							String domain = optString(cert, DOMAIN_NAME, "");
							// The domain passes through CertificateUtils.processDomain before it
							// becomes the map key, so two payload entries that it turns into the
							// same text share one map entry.
							domain = CertificateUtils.processDomain(domain);

							String sn = optString(cert, CERT_SN, "");
							String subject = optString(cert, SUBJECT, "");
							// Thumbprints are upper-cased with the default locale, so "ab:cd"
							// becomes "AB:CD"; the lookup key is built from subject and serial
							// number by CertificateUtils.buildCertKey.
							String thumb = optString(cert, THUMBPRINT_KEY, "").toUpperCase();
							String key = CertificateUtils.buildCertKey(subject, sn);
							certsMap.put(domain, new DateHolder(domain, subject, sn, thumb, key));
						}
					}
				}
			}
		}
		catch (JSONException ex)
		{
			logger.error("JSONException:", ex, true);
		}
		policy.setRuleSet(new RuleSet(certEnabled, certsMap));
	}

	private void parseCvFeaturedList(final JSONObject cvPayloadList) {
		// Clearing first means a payload without cvFeaturedList, or with an empty or unreadable
		// one, leaves no feature toggles from an earlier payload.
		cvManager.clear();
		if (cvPayloadList.has(CV_FEATURED_LIST))
		{
			try
			{
				// getString serves as an emptiness check: an empty string skips the section, while
				// a non-empty value that is not an object makes getJSONObject throw, and the
				// toggles stay cleared.
				if (!TextUtils.isEmpty(cvPayloadList.getString(CV_FEATURED_LIST)))
				{
					JSONObject cvList = cvPayloadList.getJSONObject(CV_FEATURED_LIST);
					cvManager.saveToggleValues(cvList);
				}
			}
			catch (JSONException ex)
			{
				logger.error("JSONException:", ex, true);
			}
		}
	}

	private void parseApplicationSettings(final JSONObject json) throws JSONException
	{
		// The settings from here through defaultSearchUrl, fourteen keys, are required: getString
		// throws JSONException when one is missing, which skips policy.setProxyConfig below and
		// propagates out of parse, so no later section is parsed.
		appSettings.setCopyPasteDisabled(Boolean.parseBoolean(json.getString(DISABLE_COPY_PASTE)));
		appSettings.setPrintDisabled(Boolean.parseBoolean(json.getString(DISABLE_PRINT)));
		appSettings.setSafeSearchDisabled(Boolean.parseBoolean(json.getString(DISABLE_SAFE_SEARCH)));
		appSettings.setDownloadsDisabled(Boolean.parseBoolean(json.getString(DISABLE_DOWNLOADS)));
		appSettings.setSharingOfDownloadedFilesDisallowed(Boolean.parseBoolean(json.getString(DISALLOW_SHARING_OF_DOWNLOADED_FILES)));
		appSettings.setEditingOfDownloadedFilesDisallowed(Boolean.parseBoolean(json.getString(DISALLOW_EDITING_OF_DOWNLOADED_FILES)));
		appSettings.setCookiesDisabled(Boolean.parseBoolean(json.getString(DISABLE_COOKIES)));
		appSettings.setWebsiteCacheDisabled(Boolean.parseBoolean(json.getString(DISABLE_WEBSITE_CACHE)));
		appSettings.setJavascriptDisabled(Boolean.parseBoolean(json.getString(DISABLE_JAVASCRIPT)));
		appSettings.setPopupsDisabled(Boolean.parseBoolean(json.getString(DISABLE_POPUPS)));
		appSettings.setScreenCaptureDisabled(Boolean.parseBoolean(json.getString(DISABLE_SCREEN_CAPTURE)));
		appSettings.setAutoFillDisabled(Boolean.parseBoolean(json.getString(DISABLE_AUTO_FILL)));
		appSettings.setKioskModeEnabled(Boolean.parseBoolean(json.getString(ENABLE_KIOSK_MODE)));
		appSettings.setDefaultSearchUrl(json.getString(DEFAULT_SEARCH_URL));

		// LDAP login enabled through the application settings
		if (policy.getCacheHandler().isTypeZero() && json.has(ENABLE_LDAP_LOGIN)
			&& Boolean.parseBoolean(json.getString(ENABLE_LDAP_LOGIN)))
		{
			LoginSettings loginSettings = LoginSettings.Companion.createDefault();
			policy.setCacheHandler(loginSettings);
		}

		// inactivityTimeout is also required and is given in minutes: 5 becomes 5 * 60 * 1000 =
		// 300000 ms. The product is computed in int arithmetic, so values above 35791 minutes
		// overflow.
		appSettings.setInactivityTimeout(json.getInt(INACTIVITY_TIMEOUT) * SECONDS_PER_MINUTE * MILLIS_PER_SECOND);
		// Every key from here on is optional; an absent key leaves the value from the previous
		// payload in the reused appSettings.
		if (json.has(PREVIEW_FILES))
		{
			appSettings.setPreviewFiles(Boolean.parseBoolean(json.getString(PREVIEW_FILES)));

		}
		if (json.has(DISABLE_ACCESS_TO_UNTRUSTED_WEBSITES))
		{
			appSettings.setAccessToUntrustedWebsitesDisabled(Boolean.parseBoolean(json.getString(DISABLE_ACCESS_TO_UNTRUSTED_WEBSITES)));
		}
		if (json.has(DISABLE_PULL_TO_REFRESH))
		{
			appSettings.setPullToRefreshDisabled(Boolean.parseBoolean(json.getString(DISABLE_PULL_TO_REFRESH)));

		}
		if (json.has(APP_SHUTDOWN_TIME))
		{
			// appShutdownTime is read with getInt, so a value that cannot be read as a number
			// throws out of parse.
			appSettings.setAppShutdownTime(json.getInt(APP_SHUTDOWN_TIME));
		}
		if (json.has(CLEAR_COOKIES_ON_LAUNCH))
		{
			appSettings.setClearCookiesOnLaunch(Boolean.parseBoolean(json.getString(CLEAR_COOKIES_ON_LAUNCH)));

		}
		if (json.has(DISABLE_THIRD_PARTY_COOKIES))
		{
			appSettings.setThirdPartyCookiesDisabled(Boolean.parseBoolean(json.getString(DISABLE_THIRD_PARTY_COOKIES)));

		}
		if (json.has(OPEN_NEW_TAB_IN_BACKGROUND))
		{
			appSettings.setOpenNewTabInBackground(Boolean.parseBoolean(json.getString(OPEN_NEW_TAB_IN_BACKGROUND)));

		}
		if (json.has(CLEAR_HISTORY_ON_LAUNCH))
		{
			appSettings.setClearHistoryOnLaunch(Boolean.parseBoolean(json.getString(CLEAR_HISTORY_ON_LAUNCH)));

		}
		if (json.has(CLEAR_JAVASCRIPT_STORAGE_ON_LAUNCH))
		{
			appSettings.setClearJavascriptStorageOnLaunch(Boolean.parseBoolean(json.getString(CLEAR_JAVASCRIPT_STORAGE_ON_LAUNCH)));
		}
		if (json.has(DISABLE_BOOKMARKS))
		{
			appSettings.setBookmarksDisabled(Boolean.parseBoolean(json.getString(DISABLE_BOOKMARKS)));

		}
		if (json.has(OPEN_FILES_IN_THIRD_PARTY_APPS))
		{
			appSettings.setOpenFilesInThirdPartyApps(Boolean.parseBoolean(json.getString(OPEN_FILES_IN_THIRD_PARTY_APPS)));

		}
		if (json.has(HIDE_ADDRESS_BAR))
		{
			appSettings.setAddressBarHidden(Boolean.parseBoolean(json.getString(HIDE_ADDRESS_BAR)));

		}
		if (json.has(DISABLE_MEDIA_AUTOPLAY))
		{
			appSettings.setMediaAutoplayDisabled(Boolean.parseBoolean(json.getString(DISABLE_MEDIA_AUTOPLAY)));

		}
		if (json.has(DISABLE_ZOOM_GESTURE))
		{
			appSettings.setZoomGestureDisabled(Boolean.parseBoolean(json.getString(DISABLE_ZOOM_GESTURE)));

		}
		if (json.has(DEFAULT_ZOOM_LEVEL))
		{
			appSettings.setDefaultZoom(json.getString(DEFAULT_ZOOM_LEVEL));
		}
		if (json.has(EXCLUDED_FILE_FORMATS))
		{
			appSettings.setExcludedFileFormats(json.getString(EXCLUDED_FILE_FORMATS));
		}
		if (json.has(DISABLE_INVALID_SSL_CERTIFICATE_WARNINGS))
		{
			appSettings.setInvalidSslCertificateWarningsDisabled(Boolean.parseBoolean(json.getString(DISABLE_INVALID_SSL_CERTIFICATE_WARNINGS)));
		}

		if (json.has(MIXED_CONTENT_TYPE))
		{
			appSettings.setMixedContent(json.getString(MIXED_CONTENT_TYPE));
		}

		if (json.has(ALLOW_DEBUGGING))
		{
			appSettings.setDebuggingAllowed(Boolean.parseBoolean(json.getString(ALLOW_DEBUGGING)));
		}

		// Auto-refresh settings are nested inside applicationSettings, so they are parsed here
		// with the same object rather than from the payload list.
		parseAutoRefreshSettings(json);


		if (json.has(ALLOW_PRO_GLOVE))
		{
			appSettings.setProGloveAllowed(Boolean.parseBoolean(json.getString(ALLOW_PRO_GLOVE)));
		}
		if (json.has(DISABLE_APPENDING_ENTER_ON_SCAN))
		{
			appSettings.setAppendingEnterOnScanDisabled(Boolean.parseBoolean(json.getString(DISABLE_APPENDING_ENTER_ON_SCAN)));
		}

		if (json.has(OPEN_SAME_LINK_IN_SAME_TAB))
		{
			appSettings.setOpenSameLinkInSameTab(Boolean.parseBoolean(json.getString(OPEN_SAME_LINK_IN_SAME_TAB)));
		}
		if (json.has(USER_AGENT))
		{
			appSettings.setUserAgent(json.getString(USER_AGENT));

		}

		if (json.has(ENABLE_SEND_DEVICE_REPORT))
		{
			appSettings.setSendDeviceReportEnabled(Boolean.parseBoolean(json.getString(ENABLE_SEND_DEVICE_REPORT)));

		}
		// Reached only after every read above succeeds; the same appSettings instance is stored on
		// each call.
		policy.setProxyConfig(appSettings);
	}


	private void parseGatewaySettings(final JSONObject payload) throws JSONException
	{
		final Set<String> urls = new HashSet<>();
		// enabled is required, and a missing key throws out of parse. When it is false nothing
		// else is read and gatewaySettings keeps its earlier host, port and URLs, now disabled.
		final boolean tlsEnabled = payload.getBoolean(ENABLED_KEY);
		gatewaySettings.setEnabled(tlsEnabled);
		if (tlsEnabled)
		{
			gatewaySettings.setUsername(payload.getString(GATEWAY_IP));
			// The port arrives as a string and goes through Integer.parseInt, so "8080" works,
			// while non-numeric text throws NumberFormatException, which this class does not
			// catch.
			gatewaySettings.setPort(Integer.parseInt(payload.getString(GATEWAY_PORT)));
			// gatewayRoutingUrls is required once the gateway is enabled; an empty string means no
			// routing list and keeps the previous exempted URLs, and any other value must be an
			// array, or getJSONArray throws out of parse.
			String strUrls = payload.getString("gatewayRoutingUrls");
			if (strUrls != null && !"".equals(strUrls))
			{
				JSONArray urlArray = payload.getJSONArray("gatewayRoutingUrls");
				if (urlArray != null)
				{
					for (int i = 0; i < urlArray.length(); i++)
					{
						// Each URL is trimmed and lower-cased into a set, so " Proxy.Example.com "
						// and "proxy.example.com" become one entry.
						urls.add(urlArray.getString(i).trim().toLowerCase());
					}
					gatewaySettings.setExemptedUrls(urls);
				}
			}
		}
		policy.setProxyDetails(gatewaySettings);
	}

	/**
	 * This method parses the managed bookmarks.
	 *
	 * @param json
	 * @throws JSONException
	 */
	private void parseBookmarkSettings(final JSONObject json) throws JSONException
	{

		final BookmarkStore stBookMarkSettings = new BookmarkStore();
		final ArrayList<BookmarkEntry> recent = new ArrayList<>();

		// When enabled is absent or not true, the store gets an empty folder list; when it is
		// true, homeScreenUrlEnabled chooses between a home-screen link with corporate bookmarks
		// and a list of websites and folders.
		if (json.has(ENABLED_SETTING))
		{
			stBookMarkSettings.setSynced(Boolean.parseBoolean(json.getString(ENABLED_SETTING)));

			if (stBookMarkSettings.isSynced())
			{
				if (json.has(HOME_SCREEN_URL_ENABLED) && Boolean.parseBoolean(json.getString(HOME_SCREEN_URL_ENABLED)))
				{
					// Home-screen mode marks the store dirty and fills its name and recent
					// entries; folders are not set in this branch.
					stBookMarkSettings.setDirty(true);
					if (json.has(HOME_SCREEN_SETTINGS))
					{
						final JSONObject hometab = json.getJSONObject(HOME_SCREEN_SETTINGS);
						if (hometab.has(HOME_SCREEN_LINK))
						{
							stBookMarkSettings.setName(hometab.getString(HOME_SCREEN_LINK));
						}
						// An empty string stands for no corporate bookmarks; any other value that
						// is not an array makes getJSONArray throw out of parse.
						if (hometab.has(CORPORATE_BOOKMARKS) && !"".equals(hometab.getString(CORPORATE_BOOKMARKS)))
						{
							final List<BookmarkEntry> corporate = new ArrayList<>();
							final JSONArray bookmarkArray = hometab.getJSONArray(CORPORATE_BOOKMARKS);
							for (int i = 0; i < bookmarkArray.length(); i++)
							{
								final BookmarkEntry bookmark = new BookmarkEntry();
								final JSONObject jsonObj = bookmarkArray.getJSONObject(i);
								if (jsonObj.has(TITLE))
								{
									bookmark.setTitle(jsonObj.getString(TITLE));
								}
								if (jsonObj.has(URL))
								{
									bookmark.setUrl(jsonObj.getString(URL));
								}
								corporate.add(bookmark);
							}
							stBookMarkSettings.setRecent(corporate);
						}
					}

				}
				else
				{
					//parse bookmarks
					final List<BookmarkNode> bookmarkList = new ArrayList<>();
					if (json.has(BOOKMARKS) && !"".equals(json.getString(BOOKMARKS)))
					{
						final JSONArray bookmarkArray = json.getJSONArray(BOOKMARKS);
						for (int i = 0; i < bookmarkArray.length(); i++)
						{
							final BookmarkNode bookmark = new BookmarkNode();
							// Top-level bookmarks become WEBSITE nodes named by title with their
							// url; a missing title or url is left unset rather than skipping the
							// entry.
							bookmark.setType(BookmarkType.WEBSITE);
							final JSONObject jsonObj = bookmarkArray.getJSONObject(i);
							if (jsonObj.has(TITLE))
							{
								bookmark.setName(jsonObj.getString(TITLE));
							}
							if (jsonObj.has(URL))
							{
								bookmark.setUrl(jsonObj.getString(URL));
							}
							bookmarkList.add(bookmark);
						}
					}
					//parse folder
					List<BookmarkNode> folderList = new ArrayList<>();
					if (json.has(BOOKMARK_FOLDERS) && !"".equals(json.getString(BOOKMARK_FOLDERS)))
					{
						final JSONArray folderArray = json.getJSONArray(BOOKMARK_FOLDERS);
						for (int i = 0; i < folderArray.length(); i++)
						{
							final BookmarkNode bookmark = new BookmarkNode();
							bookmark.setType(BookmarkType.FOLDER);
							// Children start as an empty list, so a folder whose bookmarks value
							// is missing or not a JSONArray still has a non-null, empty child
							// list.
							bookmark.setChildren(new ArrayList<>());
							final JSONObject jsonObj = folderArray.getJSONObject(i);
							if (jsonObj.has(NAME))
							{
								bookmark.setName(jsonObj.getString(NAME));
							}
							if (jsonObj.has(BOOKMARKS) && ((jsonObj.get(BOOKMARKS) instanceof JSONArray)))
							{
								final JSONArray bookmarkArray = jsonObj.getJSONArray(BOOKMARKS);
								for (int j = 0; j < bookmarkArray.length(); j++)
								{
									final BookmarkEntry bookmarkNode = new BookmarkEntry();

									final JSONObject bookmarkObj = bookmarkArray.getJSONObject(j);
									if (bookmarkObj.has(TITLE))
									{
										bookmarkNode.setTitle(bookmarkObj.getString(TITLE));
									}
									if (bookmarkObj.has(URL))
									{
										bookmarkNode.setUrl(bookmarkObj.getString(URL));
									}
									bookmark.getChildren().add(bookmarkNode);
								}
							}
							folderList.add(bookmark);
						}
					}
					// websiteOrderFirst true gives websites then folders and false gives folders
					// then websites; when the key is absent only websites are kept and folders are
					// dropped. For two sites and one folder, true gives [site, site, folder] and a
					// missing key gives [site, site].
					stBookMarkSettings.setFolders(new ArrayList<>());

					if (json.has(WEBSITE_ORDER_FIRST))
					{
						if (json.getBoolean(WEBSITE_ORDER_FIRST))
						{
							stBookMarkSettings.getFolders().addAll(bookmarkList);
							stBookMarkSettings.getFolders().addAll(folderList);
						}
						else
						{
							stBookMarkSettings.getFolders().addAll(folderList);
							stBookMarkSettings.getFolders().addAll(bookmarkList);
						}
					}
					else
					{
						stBookMarkSettings.getFolders().addAll(bookmarkList);
					}
				}
			}
			else
			{
				stBookMarkSettings.setFolders(new ArrayList<>());
			}
		}
		else
		{
			stBookMarkSettings.setFolders(new ArrayList<>());
		}

		// recent is created empty at the top and nothing adds to it, so the store's bookmarks are
		// set to an empty list on every call.
		stBookMarkSettings.setBookmarks(recent);
		policy.setCertificates(stBookMarkSettings);
	}


	/**
	 * This method parses the kiosk mode settings.
	 *
	 * @param json
	 */
	private void parseKioskModeSettings(final JSONObject json)
	{
		// Permissions are read only when kiosk mode is on in the browser config; otherwise
		// defaults are stored. Any exception is logged as a warning and skips the store below, so
		// the earlier permissions remain.
		final SitePermissions permission = new SitePermissions();
		try
		{

			// Each key present in kioskModeSettings is turned by Boolean.parseBoolean into one
			// SitePermissions flag, for example hideAppBottomBar into camera and allowMultipleTabs
			// into notifications.
			if (policy.getBrowserConfig().isKioskModeEnabled() && (json.has(KIOSK_MODE_SETTINGS)))
			{
				final JSONObject rss = json.getJSONObject(KIOSK_MODE_SETTINGS);
				if (rss != null)
				{
					if (rss.has(HIDE_APP_BOTTOM_BAR))
					{
						permission.setCamera(Boolean.parseBoolean(rss.getString(HIDE_APP_BOTTOM_BAR)));
					}
					if (rss.has(HIDE_APP_MENU))
					{
						permission.setMicrophone(Boolean.parseBoolean(rss.getString(HIDE_APP_MENU)));
					}
					if (rss.has(DISABLE_KEYBOARD))
					{
						permission.setStorage(Boolean.parseBoolean(rss.getString(DISABLE_KEYBOARD)));
					}
					if (rss.has(CLEAR_COOKIES_WITH_HOME))
					{
						permission.setLocation(Boolean.parseBoolean(rss.getString(CLEAR_COOKIES_WITH_HOME)));
					}
					if (rss.has(ALLOW_MULTIPLE_TABS))
					{
						permission.setNotifications(Boolean.parseBoolean(rss.getString(ALLOW_MULTIPLE_TABS)));
					}
				}
			}
			// The permissions go onto the object returned by policy.getBrowserConfig() rather than
			// through a setter on the policy.
			policy.getBrowserConfig().setPermissions(permission);
		}
		catch (Exception e)
		{
			logger.warn("Exception in [parseKioskModeSettings] " + e, false);
		}
	}

	private void parseLoginSettings(final JSONObject json)
	{
		LoginSettings loginSettings = null;
		try
		{
			if (json.has(LOGIN_SETTINGS))
			{
				final JSONObject rss = json.getJSONObject(LOGIN_SETTINGS);
				// Gson maps the JSON text of loginSettings onto LoginSettings fields by name; a
				// JsonSyntaxException from a type mismatch is caught and logged like a JSON error.
				loginSettings = new Gson().fromJson(String.valueOf(rss), LoginSettings.class);
			}
		}
		catch (JSONException | JsonSyntaxException ex)
		{
			logger.error("JSONException:", ex, true);
		}
		//Reset the LoginSettings if missing or on error.
		if (loginSettings == null)
		{
			loginSettings = new LoginSettings();
		}
		policy.setCacheHandler(loginSettings);
	}

	private void parseNetworkSettings(final JSONObject json) throws JSONException
	{
		final Set<String> values = new HashSet<>();
		final StringSetHolder network = new StringSetHolder();

		if (json.has(NETWORK_SETTINGS))
		{
			// getJSONObject throws when networkSettings is not an object, and the method passes
			// that JSONException out of parse.
			final JSONObject payload = json.getJSONObject(NETWORK_SETTINGS);
			if (payload != null)
			{
				// A network type is added only when its key is present and not the text true, so
				// the set names disabled networks: cellularEnabled "false" with wifiEnabled "true"
				// gives {"cellular"}, and absent keys add nothing.
				if (payload.has(CELLULAR_ENABLED_MD) && (!Boolean.parseBoolean(payload.getString(CELLULAR_ENABLED_MD))))
				{
					values.add("cellular");
				}
				if (payload.has(ROAMING_ENABLED_MD) && (!Boolean.parseBoolean(payload.getString(ROAMING_ENABLED_MD))))
				{
					values.add("cellular_roaming");
				}
				if (payload.has(WIFI_ENABLED_MD) && (!Boolean.parseBoolean(payload.getString(WIFI_ENABLED_MD))))
				{
					values.add("wifi");
				}
			}
		}
		network.setValues(values);
		// Stored even when networkSettings is absent, then as an empty set.
		policy.setVpnState(network);
	}

	private void parseScriptSettings(final JSONObject payload)
	{
		// Runs only when scriptSettings is present; otherwise the policy keeps the script settings
		// from an earlier payload.
		if (payload.has(SCRIPT_SETTINGS))
		{
			final ListMapSettings scripts = new ListMapSettings();
			try
			{
				// An empty string skips parsing, yet the blank ListMapSettings is still stored
				// below.
				if (!TextUtils.isEmpty(payload.getString(SCRIPT_SETTINGS)))
				{
					final JSONObject json = payload.getJSONObject(SCRIPT_SETTINGS);
					if (json.has(ENABLED_KEY))
					{
						scripts.setEnabled(json.getBoolean(ENABLED_KEY));
						if (json.has(SCRIPTS) && !"".equals(json.getString(SCRIPTS)))
						{
							final JSONArray mapArray = json.getJSONArray(SCRIPTS);
							final HashMap<String, List<String>> scriptsList = new HashMap<>();
							List<String> list;

							for (int i = 0; i < mapArray.length(); i++)
							{
								final JSONObject jsonObj = mapArray.getJSONObject(i);
								// Scripts are grouped by URL: entries {A, x}, {A, y} and {B, z} as
								// url and name give {A: [x, y], B: [z]}. scriptUrl and scriptName
								// are required in each entry; a missing one throws into the catch,
								// and the map built so far is not stored, though enabled is.
								if (scriptsList.containsKey(jsonObj.getString(SCRIPT_URL)))
								{
									list = scriptsList.get(jsonObj.getString(SCRIPT_URL));
								}
								else
								{
									list = new ArrayList<>();
								}

								if (list != null)
								{
									list.add(jsonObj.getString(SCRIPT_NAME));
									scriptsList.put(jsonObj.getString(SCRIPT_URL), list);
								}
							}

							scripts.setValuesByKey(scriptsList);
						}
					}
				}
			}
			catch (JSONException e)
			{
				logger.error("JSONException:", e, true);
			}
			policy.setCookieStore(scripts);
		}
	}

	/**
	 * Parses the proxy settings of the payload through the injected parser.
	 *
	 * @param json
	 */
	private void parseUserLoginCredentials(final JSONObject json) throws JSONException
	{
		// Passes the whole payload list and the policy to the injected ThirdPartyProxyParser and
		// stores its result; it runs on every parse with cvPayloadList, unlike the sections behind
		// a has check, and its JSONException propagates.
		policy.setConnectionInfo(certificateParser.parseProxySettings(json, policy));
	}


	/**
	 * This method parses the URL filter settings of the JSON payload.
	 *
	 * @param json
	 * @throws JSONException
	 */
	private void parseUrlFilteringSettings(final JSONObject json) throws JSONException
	{
		final Set<String> filterUrls = new HashSet<>();
		final Set<String> exceptionUrls = new HashSet<>();
		final Set<String> blockedCategory = new HashSet<>();
		String urls = "";

		// enabled is required; when it is false only the flag is updated and every other field of
		// the reused urlFilterSettings keeps its earlier value.
		final boolean tlsEnabled = json.getBoolean(ENABLED_KEY);
		urlFilterSettings.setTlsEnabled(tlsEnabled);
		if (tlsEnabled)
		{
			if (json.has(FILTERING_FLAG))
			{
				urlFilterSettings.setBypassLocal(json.getBoolean(FILTERING_FLAG));
			}

			if (json.has(FILTER_URLS))
			{
				// For each of the three lists an empty string means no list, and any other value
				// must be an array; the trimmed, lower-cased set replaces the previous one only
				// when the value is non-empty.
				urls = json.getString(FILTER_URLS);
				if (urls != null && !"".equals(urls))
				{
					JSONArray urlArray = json.getJSONArray(FILTER_URLS);
					for (int i = 0; i < urlArray.length(); i++)
					{
						filterUrls.add(urlArray.getString(i).trim().toLowerCase());
					}
					urlFilterSettings.setAllowedHosts(filterUrls);
				}
			}

			if (json.has(EXCEPTION_URLS))
			{
				urls = json.getString(EXCEPTION_URLS);
				if (urls != null && !"".equals(urls))
				{
					JSONArray urlArray = json.getJSONArray(EXCEPTION_URLS);
					for (int i = 0; i < urlArray.length(); i++)
					{
						exceptionUrls.add(urlArray.getString(i).trim().toLowerCase());
					}
					urlFilterSettings.setBlockedHosts(exceptionUrls);
				}
			}

			if (json.has(BLOCKED_CATEGORIES))
			{
				urls = json.getString(BLOCKED_CATEGORIES);
				if (urls != null && !"".equals(urls))
				{
					JSONArray urlArray = json.getJSONArray(BLOCKED_CATEGORIES);
					for (int i = 0; i < urlArray.length(); i++)
					{
						blockedCategory.add(urlArray.getString(i).trim().toLowerCase());
					}
					// Blocked categories are stored with setExemptedUrls, next to the allowed and
					// blocked host sets filled from filterUrls and exceptionUrls.
					urlFilterSettings.setExemptedUrls(blockedCategory);
				}
			}

			if (json.has(DEFAULT_REDIRECT_URL))
			{
				final String defaultRedirectUrl = json.getString(DEFAULT_REDIRECT_URL);
				// The redirect URL, installation ID and registration code are stored in the
				// username, password and address fields of ProxyConfig, as the setters are named.
				urlFilterSettings.setUsername(defaultRedirectUrl);
			}

			if (json.has(INSTALLATION_ID))
			{
				urlFilterSettings.setPassword(json.getString(INSTALLATION_ID));
			}

			if (json.has(REG_CODE))
			{
				final String regCode = json.getString(REG_CODE);
				urlFilterSettings.setAddress(regCode);
			}

			if (json.has(DISABLE_MESSAGE_ON_REDIRECTION))
			{
				// Both redirection flags are read with getBoolean, so a value it cannot read as a
				// boolean throws out of parse.
				urlFilterSettings.setAutoConfig(json.getBoolean(DISABLE_MESSAGE_ON_REDIRECTION));
			}

			if (json.has(SHOW_POPUP_WHILE_REDIRECTION))
			{
				urlFilterSettings.setAuthRequired(json.getBoolean(SHOW_POPUP_WHILE_REDIRECTION));
			}

		}
		// Stored on every call, including when filtering is disabled.
		policy.setProxyRules(urlFilterSettings);
	}
	/**
	 * Parses the payload into the session state and stores the payload hash.
	 *
	 * @param payload
	 */
	public SessionState parse(final String payload) throws JSONException
	{
		// A null payload returns null before storage is touched, so callers must handle a null
		// result.
		if (payload == null)
		{
			return null;
		}
		// The hash is String.hashCode of the raw text and is saved before the JSON is parsed, so a
		// payload that then fails to parse still updates the stored hash; the second argument
		// tells storage whether it differs from the stored one.
		final int hcode = payload.hashCode();
		final int oldHash = settingsStorage.getPayloadHash();
		settingsStorage.savePayloadHash(hcode, oldHash != hcode);

		final JSONObject json = new JSONObject(payload);
		// Without cvPayloadList no section runs and the returned policy holds whatever earlier
		// calls set.
		if (json.has(CV_PAYLOAD_LIST)) {
			final JSONObject cvPayloadArray = json.getJSONObject(CV_PAYLOAD_LIST);
			//Parse CV feature list config

			parseCvFeaturedList(cvPayloadArray);
			// LoginSettings for LDAP
			if (cvPayloadArray.has(LOGIN_SETTINGS))
			{
				// Runs before parseApplicationSettings, whose LDAP branch can replace these login
				// settings with a default LoginSettings.
				parseLoginSettings(cvPayloadArray);
			}


			if (cvPayloadArray.has(CV_PAYLOAD))
			{
				// Application settings sit one level deeper than the other sections, under
				// cvPayload.applicationSettings.
				final JSONObject cvPayload = cvPayloadArray.getJSONObject(CV_PAYLOAD);
				if (cvPayload.has(APPLICATION_SETTINGS))
				{
					parseApplicationSettings(cvPayload.getJSONObject(APPLICATION_SETTINGS));
				}
			}
			// The gateway, URL filtering and bookmark parsers throw out of parse on malformed
			// input, which skips every section after them and the payload write at the end.
			if (cvPayloadArray.has(GATEWAY_SETTINGS))
			{
				parseGatewaySettings(cvPayloadArray.getJSONObject(GATEWAY_SETTINGS));
			}
			parseUserLoginCredentials(cvPayloadArray);
			if (cvPayloadArray.has(URL_FILTERING_SETTINGS))
			{
				parseUrlFilteringSettings(cvPayloadArray.getJSONObject(URL_FILTERING_SETTINGS));
			}
			if (cvPayloadArray.has(BOOKMARK_SETTINGS))
			{
				parseBookmarkSettings(cvPayloadArray.getJSONObject(BOOKMARK_SETTINGS));
			}
			// Network settings always store a set; kiosk settings run next, reading kiosk mode
			// through policy.getBrowserConfig().
			parseNetworkSettings(cvPayloadArray);
			parseKioskModeSettings(cvPayloadArray);
			parseExportBrowsingHistorySettings(cvPayloadArray);
			parseDownloadLocationSettings(cvPayloadArray);
			// Must run after parseApplicationSettings, which sets the kiosk mode flag on
			// appSettings that this method reads.
			parseAgentApplicationSettings(cvPayloadArray);
			// The brand, certificate and script parsers catch and log their own JSONException, so
			// their failures do not stop parse.
			parseBrandSettings(cvPayloadArray);
			parseCertBasedAuthSettings(cvPayloadArray);
			parseScriptSettings(cvPayloadArray);
		}
		// When the toggle checked with this key is on, the raw payload text is written out through
		// IoUtils.writePayloadToSdCard; this also runs when cvPayloadList is absent, but not after
		// a section threw. When cvPayloadList was present, cvManager was cleared and refilled by
		// parseCvFeaturedList during this same call.
		if (cvManager.isFeatureEnabled("SB-3837"))
		{
			IoUtils.writePayloadToSdCard(payload);
		}
		// Returns the same policy instance on every call, now updated by the sections this payload
		// contained.
		return policy;
	}
}
