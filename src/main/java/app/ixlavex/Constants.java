/*
 * Gathers string values shared by the rest of the program: date-format patterns, file and
 * directory names, key strings, method and event names, an action string, a version key pair and a
 * 64-character hex string. Apart from INSTANCE, every field is a static final String compile-time
 * constant, so Java copies each value into the classes that read it, and a changed value reaches
 * them only when they are recompiled. INSTANCE is the only object created here and holds no state
 * of its own.
 */
package app.ixlavex;

import org.jetbrains.annotations.NotNull;

public final class Constants {

    /**
     * Created when the class is initialised; since every other field is static, this object gives
     * access to nothing that a static reference would not.
     */
    @NotNull public static final Constants INSTANCE = new Constants();

    /**
     * HH is the 24-hour hour, mm is minutes, MM is month and SSS is milliseconds, so changing the
     * case of a letter changes which field is printed.
     */
    @NotNull
    public static final String DATE_FORMAT_LOG = "yyyy-MM-dd HH:mm:ss.SSS";

    @NotNull
    public static final String UNKNOWN_VALUE = "unknown";

    @NotNull
    public static final String CRASH_STACKTRACE_FILE = "crash_stacktrace.txt";

    @NotNull
    public static final String DEVICE_INFO_FILE = "device_info.json";

    @NotNull
    public static final String KEY_LAST_LOG_UPLOAD = "lastLogUpload";

    @NotNull
    public static final String KEY_DEVICE_ID = "deviceId";

    @NotNull
    public static final String KEY_DEVICE_NAME = "deviceName";

    @NotNull
    public static final String KEY_LAST_REQUEST = "lastReq";

    @NotNull
    public static final String KEY_LAST_REQUEST_TIME = "lastReqTime";

    @NotNull
    public static final String KEY_LAST_REQUEST_FROM = "lastReqFrom";

    @NotNull
    public static final String KEY_LAST_EVENT = "lastEvent";

    @NotNull
    public static final String KEY_LAST_EVENT_TIME = "lastEventTime";

    @NotNull
    public static final String KEY_LAST_EVENT_DELIVERY = "lastEventDelivery";

    @NotNull
    public static final String ACTION_PACKAGE_VISIBILITY = "net.quaritor.ixlavex.intent.PACKAGE_VISIBILITY";

    @NotNull
    public static final String PREFS_NAME = "IxlaVexSharedPref";

    @NotNull
    public static final String KEY_SCHEMA_DETAILS = "schemaDetails";

    @NotNull
    public static final String KEY_SCHEMA_VERSION = "schemaVersion";

    @NotNull
    public static final String KEY_SCHEMA_HASH = "schemaHash";

    @NotNull
    public static final String KEY_SCHEMA = "schema";

    @NotNull
    public static final String METHOD_SUBSCRIBE = "subscribe";

    @NotNull
    public static final String METHOD_GET_INFO = "getInfo";

    @NotNull
    public static final String METHOD_REGISTER_LISTENER = "registerXTSListener";

    @NotNull
    public static final String METHOD_UNREGISTER_LISTENER = "unregisterXTSListener";

    @NotNull
    public static final String METHOD_SEND_MESSAGE = "sendMessage";

    @NotNull
    public static final String METHOD_UNREGISTER_CALLBACK = "unregisterCallBack";

    @NotNull
    public static final String METHOD_INIT = "init";

    @NotNull
    public static final String METHOD_REQUEST_DATA = "requestData";

    @NotNull
    public static final String EVENT_CONNECT_ACK = "connectACK";

    @NotNull
    public static final String EVENT_DISCONNECT_ACK = "disconnectACK";

    @NotNull
    public static final String EVENT_NAME = "event";

    @NotNull
    public static final String XT_SOCK_MSG_KEY = "xtSockMsg";

    @NotNull
    public static final String KEY_VALIDATION_ENABLED = "isValidationEnabled";

    @NotNull
    public static final String KEY_VERSION_NAME = "XTSockVersionName";

    @NotNull
    public static final String KEY_VERSION_CODE = "XTSockVersionCode";

    /**
     * Held as 64 uppercase hexadecimal characters; String.equals is case-sensitive, so a lowercase
     * rendering of the same value would not match.
     */
    @NotNull
    public static final String SIGNATURE_HASH = "867F2648D24C3DCA2F59B9E75AB6FEB8CA56663365369FA3C95FF603E5A1BA67";

    @NotNull
    public static final String LOG_DIR_NAME = "XTSLogs";

    /**
     * Only digits and underscores appear in the output, with no spaces, colons or dots, unlike
     * DATE_FORMAT_LOG.
     */
    @NotNull
    public static final String DATE_FORMAT_FILE = "yyyy_MM_dd_HH_mm_ss";

    @NotNull
    public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";


}
