/*
 * Collects the shared literal values that the browser code looks up by name: intent extra and
 * preference keys, configuration keys, theme and file-viewer keys, URL scheme prefixes, HTTP
 * headers, methods and status codes, file-type labels and assorted numbers. It holds no state and
 * no methods. Nested interfaces and final classes only group related keys, and interface fields
 * are implicitly public static final. SurfFileUtils reads several values from here, such as the
 * text-scale preference key with its "100" default, the log folder name, the date pattern that log
 * file names are sorted by, and the count of newest logs kept. Many numbers and strings appear
 * more than once under different names. Each is a separate field, so editing one leaves its twins
 * unchanged, except the boxed thirty-second Long chain, which shares one object.
 */
package net.quaritor.surf.utils;

/**
 * Centralized constants for the Surf browser application.
 */
public class SurfConstants {

    /** Short delay: 500ms */
    public static final long SHORT_DELAY_MS = 500L;
    /** Thirty seconds in milliseconds */
    public static final long THIRTY_SECONDS_MS = 30000L;
    /** Five seconds in milliseconds */
    public static final long LONG_TIMEOUT_MS = 5000L;
    /** Retrofit API timeouts, in seconds */
    public static final int API_CONNECTION_TIMEOUT = 30;
    /**
     * These use the same seconds unit as the connection timeout, unlike the millisecond longs
     * above, so 30 here means thirty seconds, not thirty milliseconds.
     */
    public static final int API_READ_TIMEOUT = 30;
    public static final int API_WRITE_TIMEOUT = 30;

    /**
     * A boxed Long holding a bare 30 with no unit, unlike THIRTY_SECONDS_MS, which is 30000
     * milliseconds. Because it is boxed, it is not a compile-time constant: callers read the field
     * at run time instead of inlining the value, and arithmetic needs unboxing.
     */
    public static final Long THIRTY_SECONDS = 30L;
    /**
     * Points at the same Long object as THIRTY_SECONDS, so a change to that initializer carries
     * through here and on to THIRTY_SECONDS_THIRD.
     */
    public static final Long THIRTY_SECONDS_ALT = THIRTY_SECONDS;
    public static final Long THIRTY_SECONDS_THIRD = THIRTY_SECONDS_ALT;

    /**
     * Surf intent constants
     */
    public static final String COMMAND_KEY = "command";

    /**
     * Intent extras are looked up by exact, case-sensitive name, and these values mix lower-case
     * and KEY_-prefixed styles. Sender and receiver must therefore both use the constants rather
     * than retype the strings.
     */
    public static final String LOGOUT_COMPLETED_KEY = "logoutcompleted";
    public static final String KEY_INTENT_CLEAR_SESSION = "KEY_INTENT_CLEAR_SESSION";
    public static final String INTENT_IS_NETWORK_ERROR_KEY = "KEY_INTENT_IS_NETWORK_ERROR";
    public static final String SURF_SCHEME = "surf";
    /**
     * Ends in "code=", so a caller appends the code value directly; appending abc yields this
     * constant followed by abc. Its scheme part matches SURF_SCHEME.
     */
    public static final String CONSUME_CODE_URL = "surf://surf/consumeCode?code=";
    /**
     * Uses the same scheme and host as CONSUME_CODE_URL but carries no query part.
     */
    public static final String LOGOUT_URL = "surf://surf/logout";

    /**
     * APPLICATION_VERSION_KEY differs from AppInfoKeys.APPLICATION_VERSION_PREF_KEY only in the
     * case of its first letter, so the two never match each other in a case-sensitive lookup.
     */
    public static final String APPLICATION_VERSION_KEY = "ApplicationVersion";
    public static final String COPYRIGHT_KEY = "Copyright";
    public static final String SIGNED_IN_AS_KEY = "SignedInAs";

    // Application Status Keys
    public static final class AppInfoKeys {
        public static final String DEVICE_MANUFACTURER_KEY = "deviceManufacturer";
        public static final String OS_VERSION_KEY = "osVersion";
        public static final String APPLICATION_VERSION_PREF_KEY = "applicationVersion";
        public static final String APPLICATION_NAME_KEY = "applicationName";
        public static final String APPLICATION_STATUS_KEY = "applicationStatus";

        /**
         * The private constructor keeps this holder from being instantiated, so the class is used
         * only through its static fields.
         */
        private AppInfoKeys() {}
    }



    /**
     * Holds the same value as HTTP_OK and TWO_HUNDRED further down. They are separate fields, so
     * changing one does not change the others.
     */
    public static final int HTTP_OK_ALT = 200;


    // Theme-related keys
    public interface ThemeConstants {
        /**
         * Six-digit #RRGGBB strings with no alpha channel. They are plain strings and must be
         * parsed into colour ints before use; android.graphics.Color.parseColor accepts this form
         * in either letter case.
         */
        String PRIMARY_COLOR_HEX = "#2F72A8"; // Medium Blue
        String DARK_COLOR_HEX = "#292929"; // Dark Grey
        String GREY_COLOR_HEX = "#808080"; // medium gray
        String LIGHT_GREY_COLOR_HEX = "#c7c7c7"; // light gray
        String DARK_GREY_COLOR_HEX = "#4B4B4B"; // very dark gray

        /**
         * KEY_-prefixed keys, distinct from the unprefixed THEME_PRIMARY_COLOR_KEY and
         * TEXT_PRIMARY_COLOR_KEY in FileViewerKeys. The two sets are different strings and cannot
         * be swapped.
         */
        String THEME_PRIMARY_COLOR_KEY = "KEY_THEME_PRIMARY_COLOR";
        String STATUS_BAR_PRIMARY_COLOR_KEY = "KEY_STATUS_BAR_PRIMARY_COLOR";
        String BRAND_LOGO_KEY ="KEY_BRAND_LOGO";
        String BRAND_LOGO_USE_ORIGINAL_KEY = "KEY_BRAND_LOGO_USE_ORIGINAL";
        String TEXT_PRIMARY_COLOR_KEY = "KEY_TEXT_PRIMARY_COLOR";
    }

    // View Mode Values
    public static final class ViewModeValues {
        public static final int MODE_ZERO = 0;
        public static final int MODE_ONE = 1;
    }

    // About section constant
    public static final String ABOUT_HOST = "about";

    // MC_DESKTOP configuration key
    public static final String MC_DESKTOP_KEY = "MC_DESKTOP";


    public static final String DEEP_LINK_DATA_KEY = "deepLinkData";
    public static final String DEEP_LINK_SCHEME_KEY = "deepLinkScheme";

    /**
     * Configuration keys are matched by their string value, which does not always mirror the
     * constant name: MC_MAX_TAB_COUNT_KEY holds MC_MAXTABCOUNT, with no underscore between the
     * words.
     */
    public static final String MC_TAB_URL_KEY = "MC_TABURL";
    public static final String MC_MAX_TAB_COUNT_KEY = "MC_MAXTABCOUNT";
    public static final String MC_HOME_URL_KEY = "MC_HOMEURL";
    public static final String MC_DOWNLOAD_DATE_KEY = "MC_DOWNLOAD_DATE";
    public static final String ALLOW_VALTALOR_KEY = "ALLOWPROGLOVE";
    public static final String PAYLOAD_HASH_CHANGED_KEY = "PAYLOAD_HASH_CHANGED";
    public static final String PAYLOAD_HASH_KEY = "PAYLOAD_HASH";
    /**
     * As with the other configuration keys, the string value is what identifies the key. Renaming
     * the constant leaves lookups intact, while an edited value is a different key.
     */
    public static final String DISABLE_RELOAD_ON_APP_RESUME_KEY = "DISABLEPAGERELOADONAPPRESART";
    public static final String URL_FILTER_TEST_NAME = "URLFILTERTEST";

    /**
     * Status strings are lower case with underscores, and an equals check must match exactly, so
     * email_fail and password_fail are distinct from plain fail.
     */
    public static final String FAIL_STATUS = "fail";
    public static final String SUCCESS_STATUS = "success";
    public static final String EMAIL_FAIL_STATUS = "email_fail";
    public static final String PASSWORD_FAIL_STATUS = "password_fail";

    /**
     * Holds the name under which the access token is stored, not a token itself.
     */
    public static final String ACCESS_TOKEN_KEY = "KEY_IDP_SURF_LOGIN_ACCESS_TOKEN";
    public static final String INTENT_SHOW_ERROR_KEY = "KEY_INTENT_SHOW_ERROR";
    public static final String RESUME_TAB_URL_KEY = "ResumeTabUrl";
    public static final String RESUME_TAB_ID_KEY = "ResumeTabID";
    /**
     * Same string as DeviceInfoKeys.DEVICE_ID_FIELD; the two are separate fields with equal
     * values.
     */
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String KIOSK_ENABLED_ON_LAST_ACCESSED_KEY = "KIOSK_MODE_ENABLED_ON_LAST_ACCESSED";

    // Broadcast actions
    public interface BroadcastActions {
        /**
         * Fields in an interface are implicitly public static final, so this holder and the other
         * holder interfaces below need no modifiers.
         */
        String LOGOUT_ACTION = "com.sb.ACTION_LOGOUT";
    }

    // Custom Attribute Keys
    public interface CustomAttributeKeys {
        /**
         * Names the two entries that carry one custom attribute: the first names the attribute and
         * the second its value, which is why the first constant ends in KEY_KEY.
         */
        String CUSTOM_ATTRIBUTE_KEY_KEY = "custom_attribute_key";
        String CUSTOM_ATTRIBUTE_VALUE_KEY = "custom_attribute_value";
    }

    public interface DeviceInfoKeys {
        // Device Info Keys
        String DEVICE_INFO_KEY = "device_info_key";
        String DEVICE_INFO_VALUE = "device_info_value";

        String DEVICE_ID_FIELD = "deviceId";
        String IS_ENROLLED_KEY = "isEnrolled";
        String IS_ADMIN_ACTIVE_KEY = "isAdminActive";
        String SUPPORT_COMPANY_NAME_KEY = "supportCompanyName";
        String SUPPORT_COMPANY_TELEPHONE_KEY = "supportCompanyTelephoneNumber";
        String SUPPORT_COMPANY_EMAIL_KEY = "supportCompanyEmail";
        String SUPPORT_COMPANY_ICON_PATH_KEY = "supportCompanyIconPath";
    }

    // Status Keys
    public interface StatusKeys {
        /**
         * Holds one key name plus three integer status values that carry no meaning in this class
         * beyond being distinct.
         */
        String STATUS_KEY = "status";
        int STATUS_ONE = 1;
        int STATUS_TWO = 2;
        int STATUS_THREE = 3;
    }

    // Task Group Keys
    public interface TaskGroupKeys {
        String STARTUP_TASK_GROUP = "STARTUP_TASK_GROUP";
        String HISTORY_LOGGER_TASK_GROUP = "HISTORY_LOGGER_TASK_GROUP";
        String FILE_COPY_TASK_GROUP = "FILE_COPY_TASK_GROUP";
        String FILE_READING_TASK_GROUP = "FILE_READING_TASK_GROUP";
    }

    // Agent package names
    public interface AgentPackages {
        /**
         * ENTERPRISE_AGENT_PACKAGE and PROGRAMMER_AGENT_PACKAGE begin with AGENT_PACKAGE followed
         * by a dot. A startsWith test against AGENT_PACKAGE therefore matches all three, while
         * equals matches only the first.
         */
        String AGENT_PACKAGE = "net.quaritor.mobicontrol";
        /**
         * A bare word rather than a dotted package name like its neighbours.
         */
        String INSTALLER = "installer";
        String ENTERPRISE_AGENT_PACKAGE = "net.quaritor.mobicontrol.enterprise";
        String PROGRAMMER_AGENT_PACKAGE = "net.quaritor.mobicontrol.programmer";
    }

    // File viewer option keys
    public static final class FileViewerKeys {
        /**
         * In their values, ENABLE_SAVE_AS_KEY and ENABLE_UPLOAD_AS_KEY drop the underscore before
         * AS, so the string, not the constant name, is the key.
         */
        public static final String ENABLE_EDIT_KEY = "ENABLE_EDIT";
        public static final String ENABLE_EMAIL_KEY = "ENABLE_EMAIL";
        public static final String ENABLE_PRINT_KEY = "ENABLE_PRINT";
        public static final String ENABLE_SAVE_KEY = "ENABLE_SAVE";
        public static final String ENABLE_SAVE_AS_KEY = "ENABLE_SAVEAS";
        public static final String ENABLE_UPLOAD_KEY = "ENABLE_UPLOAD";
        public static final String ENABLE_UPLOAD_AS_KEY = "ENABLE_UPLOADAS";
        public static final String ENABLE_PDF_EXPORT_KEY = "ENABLE_PDF_EXPORT";
        public static final String ENABLE_CLIPBOARD_KEY = "ENABLE_CLIPBOARD";
        public static final String VIEW_KEY = "VIEW";
        /**
         * On and off flag values kept beside the ENABLE_ keys, as the ints 1 and 0 rather than
         * booleans.
         */
        public static final int ENABLED = 1;
        public static final int DISABLED = 0;
        public static final String FILE_NAME_KEY = "FILE_NAME";
        public static final String THEME_PRIMARY_COLOR_KEY = "THEME_PRIMARY_COLOR";
        public static final String TEXT_PRIMARY_COLOR_KEY = "TEXT_PRIMARY_COLOR";
        public static final String PREVIEW_FILES_KEY = "PREVIEW_FILES";
        public static final String DISABLE_DOWNLOAD_KEY = "DISABLE_DOWNLOAD";

        /**
         * The private constructor stops instantiation, as in AppInfoKeys.
         */
        private FileViewerKeys() {}
    }

    // Session state keys
    public interface SessionStateKeys {
        /**
         * Value styles differ: the first three are camelCase, while IS_TIMEOUT_KEY and
         * IS_NOTIFICATION_PRESSED_KEY are all lower case. A case-sensitive lookup needs the exact
         * form.
         */
        String IS_AUTHENTICATION_COMPLETE_KEY = "isAuthenticationComplete";
        String IS_APP_IN_BACKGROUND_KEY = "isAppInBackground";
        String LOGOUT_STEPS_KEY = "logoutSteps";
        String IS_TIMEOUT_KEY = "istimeout";
        String IS_NOTIFICATION_PRESSED_KEY = "isnotificationpressed";
    }

    /**
     * Integer flags 0 and 1; several fields below hold the same two numbers under other names.
     */
    public static final int ZERO_FLAG = 0;
    public static final int ONE_FLAG = 1;



    /**
     * Production and test status endpoints differ only in host, so switching environments means
     * picking the other constant, not editing the path.
     */
    public static final String URL_STATUS_ENDPOINT = "https://url-filter.example/urlfiltering/api/urlstatuses/url";
    public static final String URL_STATUS_TEST_ENDPOINT = "https://url-filter-test.example/urlfiltering/api/urlstatuses/url";

    /**
     * The configuration path capitalises UrlFiltering where the status path uses lower case. URL
     * paths can be case-sensitive, so each string is kept exactly as written.
     */
    public static final String URL_FILTER_CONFIG_ENDPOINT = "https://url-filter.example/UrlFiltering/api/configuration";
    public static final String URL_FILTER_CONFIG_TEST_ENDPOINT = "https://url-filter-test.example/UrlFiltering/api/configuration";

    // Surf Preferences
    public static final String FULL_SCREEN_PREF = "full_screen";
    public static final String HIDE_HEADER_FOOTER_PREF = "hide_header_footer";
    /**
     * Read by SurfFileUtils.getTextScale, which falls back to HUNDRED_STRING and clamps the parsed
     * number to the range 50 through 200.
     */
    public static final String TEXT_SCALING_PREF = "text_scaling";
    public static final String GENERATE_DEBUG_REPORT_PREF = "generate_debug_report";
    public static final String AUTO_OPEN_DOWNLOADS_PREF = "auto_open_downloaded_files";
    public static final String DOWNLOAD_LOCATION_PREF = "download_location";
    public static final String AGENT_STATE_PREF_NAME = "agent_state_pref";
    public static final String AGENT_SECURED_PREFS_NAME = "agent_secured_prefs";
    public static final String RESTORE_TABS_PREF = "restore_tabs";
    public static final String OPEN_LINKS_PREF = "open_links";

    public static final String URL_SUGGESTIONS_PREF = "url_suggestions";



    // ===== String Constants =====
    /** Empty string constant */
    public static final String EMPTY_STRING = "";
    /** Space character as string */
    public static final String SPACE_STRING = " ";
    /** Colon character as string */
    public static final String COLON_STRING = ":";
    /** String "10" */
    public static final String TEN_STRING = "10";
    /** String "100" */
    public static final String HUNDRED_STRING = "100";

    // ===== URL Scheme Constants =====
    /** Content-Disposition header name */
    public static final String CONTENT_DISPOSITION_HEADER = "Content-Disposition";
    /** About:blank URL */
    public static final String ABOUT_BLANK_URL = "about:blank";
    /** HTTP scheme prefix */
    public static final String HTTP_PROTOCOL_PREFIX = "http://";
    /** HTTPS scheme prefix */
    public static final String HTTPS_PROTOCOL_PREFIX = "https://";
    /** File scheme prefix */
    public static final String FILE_URI_PREFIX = "file://";

    // ===== File Scheme Prefixes =====
    /** Data:text/html;base64 prefix */
    public static final String DATA_HTML_BASE64_PREFIX = "data:text/html;base64";
    /** Data:image/ prefix */
    public static final String DATA_IMAGE_PREFIX = "data:image/";
    /** Blob URL scheme prefix */
    public static final String BLOB_SCHEME_PREFIX = "blob:";
    // ===== Status Codes =====
    /** HTTP 400 Bad Request */
    public static final int HTTP_BAD_REQUEST = 400;
    /** HTTP 401 Unauthorized */
    public static final int HTTP_UNAUTHORIZED = 401;
    /** HTTP 403 Forbidden */
    public static final int HTTP_FORBIDDEN = 403;
    /**
     * In SurfFileUtils.excludeNewestEntries, ZERO_INDEX is the start of the kept sublist and
     * TWO_COUNT is how many trailing entries are dropped.
     */
    public static final int ZERO_INDEX = 0;
    public static final int ONE_INDEX = 1;

    public static final String MIME_TEXT_HTML = "text/html";




    /**
     * If this value is handed to FileProvider, it must equal the authority declared for that
     * provider in the manifest, or building a content URI fails.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "net.quaritor.surf.fileprovider";

    // Size Constants
    public static final int KILOBYTE_SIZE = 1024;

    /**
     * The numeric fields below each hold the literal their name states. Same-valued fields, such
     * as the _ALT variants, are independent, so editing one leaves the others unchanged.
     */
    public static final int TEN_VALUE_ALT = 10;

    public static final int THREE_COUNT = 3;
    public static final int FIVE_COUNT = 5;
    public static final int TWO_COUNT = 2;
    public static final int FIFTEEN_COUNT = 15;
    public static final String DEFAULT_LABEL = "Default";
    public static final int HTTP_DEFAULT_PORT = 80;
    public static final int HTTPS_DEFAULT_PORT = 443;
    /**
     * An HTTP Range request value is formed as this unit, an equals sign, and a start-end byte
     * pair.
     */
    public static final String BYTES_RANGE_UNIT = "bytes";
    public static final String RANGE_HEADER = "Range";
    /**
     * Written in lower case, unlike RANGE_HEADER. HTTP treats header names case-insensitively, but
     * a plain String comparison or map lookup does not.
     */
    public static final String CONTENT_RANGE_HEADER = "content-range";
    public static final int MINUS_ONE = -1;
    public static final int PERCENT_MAX = 100;

    public static final int ZERO_INT = 0;
    public static final int ZERO_VALUE = 0;
    public static final int ZERO_STATE = 0;
    public static final int ONE_VALUE = 1;
    public static final int TWO_VALUE = 2;
    public static final int THREE_VALUE = 3;
    public static final int THREE_VALUE_ALT = 3;
    public static final int FIVE_VALUE = 5;
    public static final int FIVE_VALUE_ALT = 5;
    public static final int SIX_VALUE = 6;
    public static final int SEVEN_VALUE = 7;

    public static final int TEN_VALUE_THIRD = 10;
    public static final int TEN_VALUE_FOURTH = 10;

    public static final int TWELVE = 12;

    public static final int TWENTY_ALT = 20;

    public static final int THREE_LEVEL = 3;

    /**
     * Carriage return plus line feed, the line ending HTTP/1.1 uses: in a raw request each header
     * line ends with it, and one extra CRLF ends the header block.
     */
    public static final String CRLF = "\r\n";
    /**
     * Same text as HTTP_PROTOCOL_PREFIX; the two are independent fields.
     */
    public static final String HTTP_SCHEME = "http://";
    public static final String OPEN_BRACKET = "[";
    public static final String CLOSE_BRACKET = "]";
    /**
     * Lower case like CONTENT_RANGE_HEADER, while HOST_HEADER and KEEP_ALIVE_HEADER are
     * capitalised, so only a case-insensitive comparison treats them alike.
     */
    public static final String COOKIE_HEADER = "cookie";
    public static final String HOST_HEADER = "Host";
    public static final String KEEP_ALIVE_HEADER = "Keep-Alive";
    /**
     * These are char values, not Strings, so they suit String.indexOf(int) and char comparisons
     * but not String.startsWith.
     */
    public static final char SPACE_CHAR = ' ';
    public static final char DOT_CHAR = '.';

    public static final String WWW_PREFIX = "www.";
    public static final String HTTP_SCHEME_NAME = "http";
    public static final String HTTPS_SCHEME_NAME = "https";
    public static final String FILE_SCHEME_NAME = "file";
    public static final String MALFORMED_HTTPS_PREFIX = "https//";
    public static final String MALFORMED_FILE_PREFIX = "file//";
    public static final String MALFORMED_HTTP_PREFIX = "http//";

    public static final String FLIPKART_DOMAIN = "flipkart.com";
    public static final String YOUTUBE_DOMAIN = "youtube.com";
    /**
     * The char counterpart of COLON_STRING, for character-level checks.
     */
    public static final char COLON = ':';
    public static final String BROWSER_SCHEME = "browser://";
    public static final String FLIPKART_INTERSTITIAL_PATH = "flipkart.com/m/interstitial";
    public static final int DEFAULT_BATCH_SIZE = 10;
    public static final int DEFAULT_PAGE_SIZE = 50;

    public static final int SMALL_ICON_SIZE = 24;
    public static final int LARGE_ICON_SIZE = 130;

    /**
     * If passed to Bitmap.compress, quality runs from 0 to 100, and 70 gives up some detail for a
     * smaller lossy image.
     */
    public static final int THUMBNAIL_QUALITY = 70;

    /**
     * Home Page Path
     */
    public static final String HOME_PAGE_URL = "file:///android_asset/SurfHome.html";

    /**
     * Home Load Event
     */
    public static final String HOME_LOAD_EVENT = "HomeLoad";

    /**
     * Same string as HOME_PAGE_URL. The android_asset path form lets a WebView read files bundled
     * in the app's assets folder.
     */
    public static final String HOME_ASSET_URL = "file:///android_asset/SurfHome.html";
    public static final String NHVR_MAPS_HOST = "maps.nhvr.gov.au";

    public static final String USER_AGENT_KEY = "USERAGENT";

    public static final String CATEGORIES_KEY = "categories";
    public static final String UNCATEGORIZED = "uncategorized";
    /**
     * The pattern SurfFileUtils.sortByDate uses to parse log file names: two-digit day, two-digit
     * month, four-digit year. DateFormat.parse reads only the leading date and ignores what
     * follows, so a name must begin with a date in this form or sorting throws.
     */
    public static final String DATE_PATTERN = "dd-MM-yyyy";
    public static final int TWENTY = 20;
    public static final int TWENTY_ONE = 21;

    public static final String EMPTY_TEXT = "";
    /**
     * A charset name that Charset.forName accepts as an alias of US-ASCII.
     */
    public static final String ASCII_CHARSET = "ASCII";

    public static final int QUARTER_CENTURY = 25;
    public static final int THIRTY_FOUR = 34;
    public static final int TWENTY_EIGHT = 28;
    public static final int EIGHTY_TWO = 82;
    public static final int THIRTEEN_VALUE = 13;
    public static final int TWENTY_ONE_ALT = 21;
    public static final int FORTY_EIGHT = 48;

    /**
     * Network type labels in lower snake case; roaming is a separate value from plain cellular.
     */
    public static final String NETWORK_CELLULAR = "cellular";
    public static final String NETWORK_CELLULAR_ROAMING = "cellular_roaming";
    public static final String NETWORK_WIFI = "wifi";
    public static final int HUNDRED = 100;
    public static final int HUNDRED_ALT = 100;
    public static final int THOUSAND = 1000;
    public static final int THOUSAND_ALT = 1000;

    public static final int FIVE_THOUSAND = 5000;

    public static final int THOUSAND_TWO = 1002;
    public static final int THOUSAND_TEN = 1010;
    public static final int THOUSAND_THREE = 1003;
    public static final int THOUSAND_ELEVEN = 1011;
    public static final int TWENTY_THOUSAND = 20000;
    /**
     * Two spellings of one message kept as separate strings; an equals or contains check matches
     * only the spelling it is given.
     */
    public static final String PAGE_NOT_AVAILABLE_MESSAGE = "Web page not available";
    public static final String WEBPAGE_NOT_AVAILABLE_MESSAGE = "Webpage not available";

    /**
     * Same text as HTTPS_PROTOCOL_PREFIX.
     */
    public static final String HTTPS_PREFIX = "https://";
    public static final String BUILD_LABEL = "Build";
    public static final String DESKTOP_LABEL = "Desktop";
    public static final String CHROME_LABEL = "Chrome";
    public static final String CRASH_ALERT_MESSAGE = "uncaught crash manage this urgently";
    public static final int THOUSAND_TWELVE = 1012;
    public static final int THOUSAND_THIRTEEN = 1013;
    public static final int THOUSAND_FOURTEEN = 1014;
    public static final String LAST_LOGIN_USER_KEY = "lastloginuser";
    public static final String IS_CLEAR_CACHE_KEY = "isClearCache";
    /**
     * HTTP 200; HTTP_OK_ALT and TWO_HUNDRED hold the same number.
     */
    public static final int HTTP_OK = 200;
    public static final int TWO_HUNDRED = 200;

    public static final String ENABLE_SEND_DEVICE_REPORT_KEY = "ENABLESENDDEVICEREPORT";
    /**
     * The name of a stored value, not a credential itself.
     */
    public static final String AUTH_KEY_NAME = "MyAuthKey";
    /**
     * These repeat HTTP_METHOD_GET and HTTP_METHOD_POST below. HTTP method names are
     * case-sensitive, so they stay upper case.
     */
    public static final String GET_METHOD = "GET";
    public static final String POST_REQUEST_METHOD = "POST";


    // Accessibility setting keys
    public static final String ACCESSIBILITY_SECTION = "Accessibility";
    /**
     * Keys for saved tab data. CURRENT_TAB_ID_KEY and HOME_TAB_ID_KEY use the same capitalised
     * style.
     */
    public static final String TAB_STATE_KEY = "TabState";
    public static final String TAB_IMAGE_KEY = "TabImg";
    public static final String CURRENT_TAB_ID_KEY = "CurrentTabID";

    /**
     * Paths relative to the assets root with no leading slash, the form that AssetManager lookups
     * take.
     */
    public static final String FONT_REGULAR_PATH = "textfonts/SourceSansPro-Regular.ttf";
    public static final String FONT_SEMIBOLD_PATH = "textfonts/SourceSansPro-SemiBold.ttf";
    public static final String FONT_BOLD_PATH = "textfonts/SourceSansPro-Bold.ttf";

    public static final int MENU_ITEM_HEIGHT = 55;

    public static final String ADVANCED_SECTION = "Advanced";

    public static final String HOME_TAB_ID_KEY = "HomeTabID";
        // config keys
    public static final String ENABLE_THIRD_PARTY_COOKIES_KEY = "ENABLETHIRDPARTYCOOKIES";
    /**
     * The values are single upper-case words without underscores, although the constant names add
     * underscores.
     */
    public static final String BROWSER_ZOOM_LEVEL_KEY = "BROWSERZOOMLEVEL";
    public static final String DISABLE_BROWSER_ZOOM_GESTURE_KEY = "DISABLEBROWSERZOOMGESTURE";
        /**
         * Camel-case keys for history and bookmark entries, a different style from the
         * configuration keys above.
         */
        public static final String HISTORY_SAVED_URL_KEY = "historySavedUrl";
        public static final String BOOKMARK_URL_KEY = "bookmarkUrl";
        public static final String BOOKMARK_NAME_KEY = "bookmarkName";

            public static final String CLEAR_JS_STORAGE_ON_LAUNCH_KEY = "CLEARJAVASCRIPTSTORAGEONLAUNCH";
        public static final String PROGRESS_RECEIVER_KEY = "progress_receiver";
        public static final String FILENAME_KEY = "filename";
        public static final String DATA_KEY = "data";
    public static final String FINISH_LOGOUT_ACTIVITY_KEY = "finish_logout_activity";
        /**
         * SurfFileUtils compares these same literal strings in getFileTypeColor and
         * getFileTypeIcon, and getUrlCategoryName falls back to the text of FILE_TYPE_UNKNOWN.
         * Changing a value here without those literals breaks the mapping.
         */
        public static final String FILE_TYPE_TEXT = "Text";
        public static final String FILE_TYPE_DOCUMENT = "Document";
        public static final String FILE_TYPE_PRESENTATIONS = "Presentations";
        public static final String FILE_TYPE_SPREADSHEETS = "Spreadsheets";
        public static final String FILE_TYPE_IMAGES = "Images";
        public static final String FILE_TYPE_PDF = "PDF";
        public static final String FILE_TYPE_VIDEO = "Video";
    /**
     * Sits among the file-type labels but is a separate retry count of 3.
     */
    public static final int RETRY_COUNT = 3;
        public static final String FILE_TYPE_AUDIO = "Audio";
        public static final String FILE_TYPE_HTML = "HTML";
        public static final String FILE_TYPE_UNKNOWN = "Unknown";
    /**
     * These extensions include the leading dot, unlike the bare extension that
     * MimeTypeMap.getFileExtensionFromUrl returns in SurfFileUtils.getMimeType, so they fit an
     * endsWith check on a file name.
     */
    public static final String HTML_EXTENSION = ".html";
    public static final String HTM_EXTENSION = ".htm";
    public static final String TXT_EXTENSION = ".txt";
    public static final String XML_EXTENSION = ".xml";
    public static final String CLOSE_BRACKET_ALT = "]";
    /**
     * Typed as CharSequence, so it fits String.contains and String.replace but needs toString
     * where a String is required.
     */
    public static final CharSequence DOT_SEPARATOR = ".";
    /**
     * The percent-encoded form of the closing bracket, counterpart of CLOSE_BRACKET and
     * CLOSE_BRACKET_ALT.
     */
    public static final String ENCODED_CLOSE_BRACKET = "%5D";
    public static final String PATH_SEPARATOR = "/";
    public static final String QUERY_SEPARATOR = "?";
    /**
     * The Java literal holds a single backslash character.
     */
    public static final String BACKSLASH = "\\";
    /**
     * PASSWORD_KEY and PASSWORD_FIELD share one value but are separate fields.
     */
    public static final String PASSWORD_KEY = "password";
    public static final String PASSWORD_FIELD = "password";
    public static final String USERNAME_KEY = "username";
    /**
     * The same folder name that SurfFileUtils.getDebugFolderPath writes as a literal; both must
     * agree to point at one folder.
     */
    public static final String DEBUG_FOLDER_NAME = "debugFolder";
    /**
     * The folder under the app's files directory that SurfFileUtils.getLogsDirectory resolves and
     * that deleteLogs prunes.
     */
    public static final String LOGS_DIR_NAME = "SOTI_LOGS";
    /**
     * HTTP method names, kept upper case because methods are case-sensitive.
     */
    public static final String HTTP_METHOD_CONNECT = "CONNECT";
    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_POST = "POST";
    public static final String HTTP_METHOD_HEAD = "HEAD";
        public static final String HTTP_METHOD_OPTIONS = "OPTIONS";
        public static final String HTTP_METHOD_PATCH = "PATCH";
        public static final String HTTP_METHOD_DELETE = "DELETE";
        public static final String DISABLE_PULL_TO_REFRESH_KEY = "DISABLEPULLTOREFRESH";
    public static final String ALLOW_MULTIPLE_TABS_IN_KIOSK_KEY = "ALLOWMULTIPLETABSINKIOSK";
    public static final String DISABLE_APP_ENDING_ENTER_ON_SCAN_KEY = "DISABLEAPPENDINGENTERONSCAN";
        /**
         * Same string as android.net.ConnectivityManager.CONNECTIVITY_ACTION, the broadcast the
         * platform sends on network changes.
         */
        public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        public static final String ON_ITEM_CLICK_METHOD = "onItemClick";
        /**
         * A header name; HTTP matches it case-insensitively.
         */
        public static final String AUTHORIZATION_HEADER = "Authorization";
        /**
         * Same text as FILE_URI_PREFIX.
         */
        public static final String FILE_SCHEME = "file://";
        public static final String RESET_DEFAULT_KEY = "reset_default";

        public static final String SWIPE_ANIMATION_SHOWN_KEY = "SWIPE_ANIMATION_SHOWN";
        public static final String DISABLE_MEDIA_AUTOPLAY_KEY = "DISABLEMEDIAAUTOPLAY";
        public static final String DISABLE_BACK_BUTTON_KEY = "DISABLEBACKBUTTON";
        public static final String DUAS_ENDPOINT_KEY = "MC_DUAS_ENDPOINT";
        /**
         * A header name, hyphenated, unlike the underscore style of the configuration key above
         * it.
         */
        public static final String DUAS_SESSION_ID_HEADER = "MC-DUAS-SessionID";
        public static final String OPEN_DEEP_LINKS_IN_SAME_TAB_KEY = "OPENDEEPLINKSINSAMETAB";
        /**
         * 2000 milliseconds, that is two seconds, held as an int, unlike the long delays at the
         * top of the class.
         */
        public static final int RESTART_APP_DELAY_MS = 2000;

    /**
     * IF EXISTS lets the statement succeed when the view is absent, so it can run whether or not
     * the view was ever created.
     */
    public static final String DROP_BROWSED_CONTENT_VIEW_SQL = "DROP VIEW IF EXISTS BROWSED_CONTENT_VIEW";

    /**
     * 100 under a name of its own, separate from HUNDRED and PERCENT_MAX.
     */
    public static final int MILLI_SECONDS_VALUE = 100;
}
