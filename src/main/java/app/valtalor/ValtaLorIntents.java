/*
 * Collects string constants for talking to another app: intent actions, extra keys, a package
 * name, activity class names, a script URL and a protocol version. The nested class holds the
 * connection-state strings. Nothing is computed, and both classes expose a single INSTANCE behind
 * a private constructor.
 */
package app.valtalor;

import org.jetbrains.annotations.NotNull;

public final class ValtaLorIntents {
    /**
     * Every ACTION_ value is one shared dotted prefix followed by the constant's name without
     * ACTION_, and most EXTRA_ values put .extra. between that prefix and the name. An action and
     * an extra with the same ending, such as the two DISPLAY_BUTTON keys, therefore never collide.
     */
    @NotNull
    public static final String ACTION_PLAY_FEEDBACK = "com.valtalor.api.PLAY_FEEDBACK";
    /**
     * Intent actions and extra keys match by exact string equality, so editing any value here
     * changes what the other side receives or matches.
     */
    @NotNull
    public static final String EXTRA_FEEDBACK_SEQUENCE_ID = "com.valtalor.api.extra.FEEDBACK_SEQUENCE_ID";
    @NotNull
    public static final String EXTRA_FEEDBACK_SEQUENCES_IN_ORDER = "com.valtalor.api.extra.FEEDBACK_SEQUENCES_IN_ORDER";
    @NotNull
    public static final String ACTION_SET_CONFIG = "com.valtalor.api.SET_CONFIG";
    /**
     * This key departs from the EXTRA_ pattern: it carries an additional config segment before its
     * name.
     */
    @NotNull
    public static final String EXTRA_DEFAULT_SCAN_FEEDBACK_ENABLED = "com.valtalor.api.extra.config.DEFAULT_SCAN_FEEDBACK_ENABLED";
    @NotNull
    public static final String EXTRA_CONFIG_BUNDLE = "com.valtalor.api.extra.CONFIG_BUNDLE";
    @NotNull
    public static final String ACTION_DISPLAY_BUTTON = "com.valtalor.api.DISPLAY_BUTTON";
    @NotNull
    public static final String EXTRA_DISPLAY_BUTTON = "com.valtalor.api.extra.DISPLAY_BUTTON";
    /**
     * The version is the String "1", not a number, so any comparison is textual; "10" would sort
     * before "9".
     */
    @NotNull
    public static final String PROTOCOL_VERSION = "1";
    /**
     * A javascript: URL that calls a global function by name; it has an effect only in a page that
     * defines that function.
     */
    @NotNull
    public static final String DOUBLE_CLICK_SCRIPT = "javascript:handleValtaLorDoubleClick();";
    @NotNull
    public static final String NAMESPACE = "valtaLor";
    @NotNull
    public static final String ACTION_SCANNER_STATE = "com.valtalor.api.SCANNER_STATE";
    @NotNull
    public static final String EXTRA_SCANNER_STATE = "com.valtalor.api.extra.SCANNER_STATE";
    @NotNull
    public static final String ACTION_GET_SCANNER_STATE = "com.valtalor.api.GET_SCANNER_STATE";
    @NotNull
    public static final String ACTION_CONNECT = "com.valtalor.api.CONNECT";
    @NotNull
    public static final String ACTION_DISCONNECT = "com.valtalor.api.DISCONNECT";
    /**
     * This is a package name, while the two activity constants are fully qualified class names
     * under a different package prefix, so a component reference needs both strings given
     * separately.
     */
    @NotNull
    public static final String CONNECT_APP_PACKAGE = "de.valtalor.connect";
    @NotNull
    public static final String PAIRING_ACTIVITY = "de.valtalor.coreui.activities.PairingActivity";
    @NotNull
    public static final String ACTION_SET_DISPLAY_SCREEN_RESULT = "com.valtalor.api.SET_DISPLAY_SCREEN_RESULT";
    @NotNull
    public static final String EXTRA_DISPLAY_SET_SCREEN_ERROR = "com.valtalor.api.extra.DISPLAY_SET_SCREEN_ERROR";
    @NotNull
    public static final String EXTRA_DISPLAY_SET_SCREEN_SUCCESS = "com.valtalor.api.extra.DISPLAY_SET_SCREEN_SUCCESS";
    @NotNull
    public static final String ACTION_BARCODE = "com.valtalor.api.BARCODE";
    @NotNull
    public static final String EXTRA_BARCODE_DATA = "com.valtalor.api.extra.BARCODE_DATA";
    @NotNull
    public static final String EXTRA_BARCODE_SYMBOLOGY = "com.valtalor.api.extra.BARCODE_SYMBOLOGY";
    @NotNull
    public static final String ACTION_DISPLAY_STATE = "com.valtalor.api.DISPLAY_STATE";
    @NotNull
    public static final String ACTION_GET_DISPLAY_STATE = "com.valtalor.api.GET_DISPLAY_STATE";
    @NotNull
    public static final String EXTRA_DISPLAY_STATE = "com.valtalor.api.extra.DISPLAY_STATE";
    @NotNull
    public static final String ACTION_DISPLAY_DISCONNECT = "com.valtalor.api.DISPLAY_DISCONNECT";
    @NotNull
    public static final String DISPLAY_ORIENTATION_ACTIVITY = "de.valtalor.coreui.activities.DisplayOrientationActivity";
    @NotNull
    public static final String ACTION_SET_DISPLAY_SCREEN = "com.valtalor.api.SET_DISPLAY_SCREEN";
    @NotNull
    public static final String EXTRA_TEMPLATE_ID = "com.valtalor.api.extra.TEMPLATE_ID";
    @NotNull
    public static final String EXTRA_DATA = "com.valtalor.api.extra.DATA";
    @NotNull
    public static final String EXTRA_SEPARATOR = "com.valtalor.api.extra.SEPARATOR";
    @NotNull
    public static final String EXTRA_DURATION = "com.valtalor.api.extra.DURATION";
    @NotNull
    public static final String EXTRA_REFRESH_TYPE = "com.valtalor.api.extra.REFRESH_TYPE";
    /**
     * All fields are static and read directly, so this instance carries no state of its own.
     */
    @NotNull
    public static final ValtaLorIntents INSTANCE = new ValtaLorIntents();

    private ValtaLorIntents() {
    }

    /**
     * Values of the scanner connection state.
     */
    public static final class ScannerConnectionState {
        /**
         * Scanner is disconnected.
         */
        @NotNull
        public static final String STATE_DISCONNECTED = "DISCONNECTED";
        /**
         * Scanner is connecting.
         */
        @NotNull
        public static final String STATE_CONNECTING = "CONNECTING";
        /**
         * An error related to the scanner has occurred.
         */
        @NotNull
        public static final String STATE_ERROR = "ERROR";
        /**
         * Each state value equals its constant's name without STATE_; for example,
         * STATE_RECONNECTING is "RECONNECTING". Since these are plain strings, a received value
         * outside the six can only be detected by comparing with equals.
         */
        @NotNull
        public static final String STATE_RECONNECTING = "RECONNECTING";
        @NotNull
        public static final String STATE_SEARCHING = "SEARCHING";
        /**
         * Scanner is connected.
         */
        @NotNull
        public static final String STATE_CONNECTED = "CONNECTED";
        @NotNull
        public static final ScannerConnectionState INSTANCE = new ScannerConnectionState();

        private ScannerConnectionState() {
        }
    }
}
