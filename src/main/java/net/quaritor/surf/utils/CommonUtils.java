/*
 * Static helpers for the browser, with no instances. The groups are: URL token substitution from
 * session settings, home-screen shortcuts, soft-keyboard control, cached asset loading, and small
 * parsing and formatting routines. URL rewriting runs in two passes: replaceCustomAttributes fills
 * custom-attribute placeholders and then always hands its result to replaceDeviceIdAndMac.
 * addShortcut picks the pinned-shortcut or legacy broadcast path by SDK level, and both paths can
 * fall back to a generated icon from createLetterIcon. Typefaces and script assets are held in two
 * process-wide tables; each is read and filled only inside a block synchronized on that table.
 */
package net.quaritor.surf.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.application.SecureBrowserApplication;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.SplashActivity;

import org.jetbrains.annotations.NotNull;

public final class CommonUtils {
    /**
     * Placeholder template in which %% is a literal percent sign, so a custom attribute named dept
     * is written in a URL as %CustomAttr:dept%.
     */
    private static final String ATTR_PLACEHOLDER_FORMAT = "%%CustomAttr:%s%%";

    /**
     * Expands to the regex %CustomAttr:([^%]*)% with one capture group holding the attribute name,
     * which cannot contain a percent sign.
     */
    private static final String ATTR_PATTERN_TEXT = String.format(ATTR_PLACEHOLDER_FORMAT, "([^%]*)");

    /**
     * Literal token, compiled as a regex; percent signs have no special meaning in Java regex, so
     * it matches the text exactly.
     */
    private static final String DEVICE_ID_TOKEN = "%DEVICEID%";

    private static final String MAC_TOKEN = "%MAC%";

    /**
     * Compiled once and shared; Pattern is immutable, and each call creates its own Matcher.
     */
    private static final Pattern ATTR_PATTERN = Pattern.compile(ATTR_PATTERN_TEXT);

    private static final Logger LOGGER = LoggerHolder.INSTANCE.getLogger();
    /**
     * Maps an asset font path to the Typeface created for it, so each path is loaded from assets
     * at most once per process.
     */
    private static final Hashtable<String, Typeface> TYPEFACE_CACHE = new Hashtable<>();
    /**
     * Maps an asset path under javascripts to its text contents; only non-empty reads are stored.
     */
    private static final Hashtable<String, String> SCRIPT_CACHE = new Hashtable<>();

    // hide default constructor
    private CommonUtils() {
    }

    /**
     * Returns true as soon as any active device admin's package is a profile owner. It returns
     * false when the policy service is unavailable or no admins are active.
     */
    public static boolean hasProfileOwner(Context context) {
        final DevicePolicyManager dpm = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> components = (dpm != null) ? dpm.getActiveAdmins() : null;
        if (components != null) {
            for (ComponentName component : components) {
                if (dpm.isProfileOwnerApp(component.getPackageName()))
                    return true;
            }
        }
        return false;
    }

    public static boolean isInBackground() {
        return SecureBrowserApplication.isAppInBackground();
    }

    /**
     * Tests exactly one character against the ASCII classes only, so '_' and 'é' both give true,
     * while 'a' and '7' give false.
     */
    public static boolean isNonAlphanumeric(Character chr) {
        return chr.toString().matches("[^A-Za-z0-9]");
    }

    /**
     * Builds a chooser around a GET_CONTENT request for any openable type and launches it through
     * the given launcher. When a camera intent is supplied, it is offered as an extra initial
     * choice beside the document pickers.
     */
    public static void launchFileChooser(ActivityResultLauncher<Intent> launcher, Context context,
                                         Intent cameraIntent, int resultCode) {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        // Only request code 22 allows selecting several files; every other code gets a single-file
        // picker.
        if (22 == resultCode) {
            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooserIntent = Intent.createChooser(contentSelectionIntent, context.getString(R.string.choose_action));
        if (cameraIntent != null) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        }
        launcher.launch(chooserIntent);
    }

    /**
     * The authority string must match the FileProvider declared for the app, or getUriForFile
     * throws instead of returning a content URI.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context,
                "net.quaritor.surf.fileprovider",
                file);
        LOGGER.debug("[IoUtils][prepareUri] uri: " + uri);
        return uri;
    }

    /**
     * Stores isClearCache as false and then starts the splash screen. NEW_TASK plus CLEAR_TASK
     * removes the current task's activities, so the app starts again from that screen.
     */
    public static void clearCacheAndRestart(Context context, AgentPreferenceManager preferenceManager) {
        Intent intent =
                new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        preferenceManager.putBoolean2("isClearCache", false);
        context.startActivity(intent);

    }

    /**
     * Removes at most one slash: "a/b//" becomes "a/b/", and a string without a trailing slash is
     * returned unchanged.
     */
    public static String stripTrailingSlash(String input) {
        if (input.endsWith("/")) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    /**
     * Replaces each %CustomAttr:name% with that name's value from the session map. Placeholders
     * whose value is missing or empty stay in the text as written. The device-ID and MAC tokens
     * are then replaced in the result.
     */
    public static String replaceCustomAttributes(AppSettings appSettings, @Nullable String url) {

        // Without a custom-attribute map, only the device-ID and MAC substitution is applied.
        if (appSettings.getSession().getCustomAttributes() == null) {
            return replaceDeviceIdAndMac(appSettings, url);
        }
        Map<String, String> attrs = appSettings.getSession().getCustomAttributes();
        Matcher matcher = ATTR_PATTERN.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // The pattern has one group, so this runs once per match and looks up group 1.
            for (int i = 0; i < matcher.groupCount(); i++) {
                int idx = i + 1;
                String attr = attrs.get(matcher.group(idx));
                //Replace the value if the custom attribute string returns a non empty value or leave it as it is.
                if (!TextUtils.isEmpty(attr)) {
                    // quoteReplacement keeps any $ or backslash in the value literal instead of
                    // treating it as a group reference.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(attr));
                }
            }
        }
        matcher.appendTail(sb);
        return replaceDeviceIdAndMac(appSettings, sb.toString());
    }

    /**
     * Runs two full passes, first every %DEVICEID%, then every %MAC% in the output of the first
     * pass. Both values come from the session on each match.
     */
    public static String replaceDeviceIdAndMac(AppSettings appSettings, String url) {
        Pattern deviceIDLookupPattern = Pattern.compile(DEVICE_ID_TOKEN);
        Matcher matcher = deviceIDLookupPattern.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, appSettings.getSession().getDeviceId());
        }
        matcher.appendTail(sb);
        // The second matcher runs over the already substituted text, so the buffer is recreated
        // before the MAC pass.
        Pattern macLookupPattern = Pattern.compile(MAC_TOKEN);
        matcher = macLookupPattern.matcher(sb.toString());
        sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, appSettings.getSession().getMacAddress());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static void saveBrandingSettings(AgentPreferenceManager preferenceManager, ThemeColors themeColors) {
        LOGGER.debug("[CommonUtils][saveBrandingConfigurationSettings] called");

        // A null manager or null colors writes nothing, leaving previously stored branding values
        // in place.
        if (preferenceManager == null || themeColors == null)
            return;

        preferenceManager.putInt2("KEY_THEME_PRIMARY_COLOR", themeColors.getToolbarColor());
        preferenceManager.putInt2("KEY_STATUS_BAR_PRIMARY_COLOR", themeColors.getToolbarTextColor());
        preferenceManager.putString2("KEY_BRAND_LOGO", themeColors.getThemeName());
        preferenceManager.putBoolean2("KEY_BRAND_LOGO_USE_ORIGINAL", themeColors.isDarkMode());
        preferenceManager.putInt2("KEY_TEXT_PRIMARY_COLOR", themeColors.getTabBarColor());
    }

    /**
     * Focus is requested first because the input method shows its keyboard for the focused view.
     */
    public static void showSoftKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard and also clears the view's focus.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftKeyboardAndClearFocus(context, view, true);
    }

    public static void toggleSoftKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Toggling hides the keyboard if it is shown and forces it up otherwise; the view is
        // focused first so the keyboard targets it.
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideSoftKeyboardAndClearFocus(Context context, View view, boolean clearFocus) {
        if (clearFocus)
            view.clearFocus();

        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the application window token from the view, so it works from any view attached to
        // that window.
        inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                0);
    }

    /**
     * From API 26 the launcher is asked to pin a shortcut through ShortcutManager; below that an
     * install-shortcut broadcast is sent.
     */
    public static void addShortcut(Context context, @androidx.annotation.NonNull String title,
                                   String url, Bitmap favicon, int themeColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPinShortcut(context, title, url, favicon, themeColor);
        } else {
            addShortcutLegacy(context, title, url, favicon, themeColor);
        }
    }

    private static void addShortcutLegacy(Context context, @androidx.annotation.NonNull String title,
                                          String url, Bitmap favicon, int themeColor) {
        // The shortcut reopens the splash activity with the URL both as intent data and as the
        // deepLinkData extra.
        Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT, Uri.parse(url), context, SplashActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("deepLinkData", url);

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        // Icon size in pixels, converted from the platform launcher-icon dimension for this
        // screen.
        int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        String firstLetter = "";
        try {
            // If host extraction throws, firstLetter stays empty, and the choice below falls
            // through to the app launcher icon.
            firstLetter = ViewUtility.extractHost(url, true);
        } catch (URISyntaxException e) {
            LOGGER.error("URISyntaxException:", e, true);
        } catch (Exception e) {
            LOGGER.error("Exception:", e, true);
        }
        // A favicon is used only if it is at least half the icon size tall. With a 96-pixel icon a
        // 48-pixel favicon qualifies and is scaled to 96x96, while a 32-pixel one falls back to a
        // letter or the launcher icon.
        if (null != favicon &&
                favicon.getHeight() >= iconSize / 2) {
            Bitmap shortcutIcon = Bitmap.createScaledBitmap(favicon, iconSize, iconSize, false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
        } else if (firstLetter.length() > 0) {
            firstLetter = firstLetter.substring(0, 1);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    createLetterIcon(firstLetter, iconSize, themeColor));
        } else {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
        }

        // Now, broadcast the custom Intent.
        context.sendBroadcast(intent);
    }

    /**
     * Same icon choice as the legacy path, except that the favicon is passed without scaling and
     * the letter comes from the top private domain. When pinning is unsupported or the manager is
     * missing, a toast is shown instead.
     */
    private static void requestPinShortcut(Context context, @androidx.annotation.NonNull String title,
                                           String url, Bitmap favicon, int themeColor) {

        Intent shortcutInfoIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT, Uri.parse(url),
                context, SplashActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("deepLinkData", url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager scMgr = context.getSystemService(ShortcutManager.class);
            if (scMgr != null && scMgr.isRequestPinShortcutSupported()) {
                int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
                String firstLetter = "";
                try {
                    firstLetter = ViewUtility.getTopPrivateDomain(url);
                } catch (URISyntaxException e) {
                    LOGGER.error("URISyntaxException:", e, true);
                } catch (MalformedURLException e) {
                    LOGGER.error("MalformedURLException:", e, true);
                }

                Icon shortcutIcon;
                if (null != favicon &&
                        favicon.getHeight() >= iconSize / 2) {
                    shortcutIcon = Icon.createWithBitmap(favicon);
                } else if (firstLetter.length() > 0) {
                    firstLetter = firstLetter.substring(0, 1);
                    Bitmap letterBitmap = createLetterIcon(firstLetter, iconSize, themeColor);
                    shortcutIcon = Icon.createWithBitmap(letterBitmap);
                } else {
                    shortcutIcon = Icon.createWithResource(context, R.mipmap.ic_launcher);
                }
                // Each request gets a fresh random shortcut id, so pinning the same URL twice does
                // not reuse an id.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, String.valueOf((new SecureRandom()).nextInt()))
                        .setIntent(shortcutInfoIntent)
                        .setShortLabel(title)
                        .setIcon(shortcutIcon)
                        .build();

                Intent pinnedShortcutCallbackIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                // The callback broadcast is created with CANCEL_CURRENT, which replaces any
                // earlier pending intent for the same request code 0. On API 31 and later it is
                // also marked immutable.
                PendingIntent pinnedShortcutCallbackPendingIntent = PendingIntent.getBroadcast(context, 0,
                        pinnedShortcutCallbackIntent, addImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
                scMgr.requestPinShortcut(shortcutInfo, pinnedShortcutCallbackPendingIntent.getIntentSender());
            } else {
                ViewUtility.showToastOnMainThread(context,
                        context.getString(R.string.msg_add_to_home_screen_not_supported));
            }
        }
    }

    /**
     * Picks ADJUST_NOTHING for one specific host and ADJUST_RESIZE for every other host. The
     * window is changed only when the mode differs. Blank input does nothing, and an unparsable
     * URL is logged.
     */
    public static void applyWindowSoftInputMode(Activity activity, String url) {
        try {
            if (!url.trim().isEmpty()) {
                // The whole URL is lowercased before parsing, so the host comparison ignores case.
                URL inputURL = new URL(url.trim().toLowerCase(Locale.ROOT));
                String host = inputURL.getHost().toLowerCase(Locale.ROOT);
                int softInputMode = ("maps.nhvr.gov.au".toLowerCase(Locale.ROOT).equals(host)) ?
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                if (softInputMode != activity.getWindow().getAttributes().softInputMode) {
                    activity.getWindow().setSoftInputMode(softInputMode);
                }
            }
        } catch (MalformedURLException e) {
            LOGGER.error("MalformedURLException:", e, true);
        }
    }

    /**
     * Decodes the stream as UTF-16 line by line and appends '\n' after every line. Input without a
     * final line break therefore still ends with one, and CR-LF endings become plain LF.
     */
    public static String readStreamAsString(InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-16"));
        } catch (UnsupportedEncodingException exception) {
            LOGGER.logMessage("[CommonUtils][convertStreamToString][UnsupportedEncodingException] :" + exception, false);
        }
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            if (null != reader) {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            LOGGER.error("IOException:", e, true);
        } catch (NullPointerException e) {
            LOGGER.error("NullPointerException:", e, true);
        } finally {
            // The stream is closed on every path, including read failures, so callers must not use
            // it afterwards.
            try {
                inputStream.close();
            } catch (IOException e) {
                LOGGER.error("IOException:", e, true);
            }
        }
        return sb.toString();
    }

    /**
     * Draws a square bitmap of the given side with a rounded fill in backgroundColor, radius 8
     * pixels. On it goes the text in white bold, uppercased, at half the side in size; integer
     * division makes a 97-pixel side use size 48.
     */
    public static Bitmap createLetterIcon(String text, int length, int backgroundColor) {

        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = (length / 2);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        Bitmap b = Bitmap
                .createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Rect bounds = new Rect(0, 0, b.getWidth(), b.getHeight());
        RectF rectF = new RectF(bounds);
        Paint paint =
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        float radius = 8;
        c.drawRoundRect(rectF, radius, radius, paint);
        int xPos = c.getWidth() / 2;
        // Centers the glyphs vertically around the middle, because ascent is negative. For
        // example, with height 96, ascent -40 and descent 10, the baseline is 48 - (-30 / 2) = 63.
        int yPos = (int) ((c.getHeight() / 2.0F) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
        c.drawText(text.toUpperCase(), xPos, yPos, mTextPaint);
        return b;
    }

    public static long daysToMillis(long days){
        // The 24L literal makes the arithmetic long, so one day gives 86,400,000 and 30 days gives
        // 2,592,000,000 without int overflow.
        return days * (24L * 60 * 60 * 1000);
    }

    public static String joinWithSpace(String x, String y){
        return x + " " + y;
    }

    /**
     * Returns an empty string when the package manager cannot find this app's own package.
     */
    public static String getAppVersionName(@NotNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.warn("PackageManager.NameNotFoundException: ", e);
            return "";
        }
    }

    /**
     * Expects "MyAuthKey=" in the cookie; its value ends at the next ";" or at the end. Example:
     * "a=1; MyAuthKey=\"xyz\"; b=2" gives "Bearer xyz", with quotes removed.
     */
    public static String buildBearerToken(String sitecoreAuthCookie){
        int authstart = sitecoreAuthCookie.indexOf("MyAuthKey=");
        // Searches for the semicolon only from the key's position, so semicolons earlier in the
        // cookie are ignored.
        int authEnd =  sitecoreAuthCookie.indexOf(";", authstart);
        String authToken = sitecoreAuthCookie.substring((authstart + "MyAuthKey=".length()), authEnd < 0 ? sitecoreAuthCookie.length() : authEnd);
        return "Bearer" + " " + authToken.replace("\"",
                "");
    }

    /**
     * Returns the configuration's getHistoryState value as the theme, or a new default ThemeColors
     * when the settings or their config are null.
     */
    public static synchronized ThemeColors getBrandingOrDefault(AppSettings appSettings){
        if(appSettings != null && appSettings.getConfig() != null) {
            return appSettings.getConfig().getHistoryState();
        }
        return new ThemeColors();
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * The camera app writes the full-size photo to fileUri instead of returning only a thumbnail.
     */
    public static Intent createImageCaptureIntent(Uri fileUri) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        return cameraIntent;
    }

    /**
     * Create temporary photo URI for camera
     */
    public static Uri createPhotoUri(Context context) {
        // The file name comes from the current millisecond time, so two calls in the same
        // millisecond produce the same path.
        String fullPath = IoUtils.getCameraTempDirectory(context) + File.separator +
                "IMG_" + System.currentTimeMillis() + ".jpg";
        return getFileUri(context, new File(fullPath));
    }

    /**
     * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
     * threads. The output uses day-month-year with dashes, for example "05-03-2024".
     */
    public static String formatDate(DateProvider dateProvider) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(dateProvider.now());
    }
    /**
     * The first call for a path creates the typeface from assets, and later calls return the same
     * cached instance. The check and the put happen under one lock, so concurrent first calls
     * create only one instance.
     */
    public static Typeface loadTypeface(Context context, String fontPath) {
        synchronized (TYPEFACE_CACHE) {
            if (!TYPEFACE_CACHE.containsKey(fontPath)) {
                Typeface tmp = Typeface.createFromAsset(context.getAssets(), fontPath);
                TYPEFACE_CACHE.put(fontPath, tmp);
            }
            return TYPEFACE_CACHE.get(fontPath);
        }
    }

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads javascripts/fileName once and caches its text for later calls. An empty file or a
     * failed read returns null without caching, so the next call tries the asset again.
     */
    public static String loadJavascriptAsset(Context context, String fileName) {
        synchronized (SCRIPT_CACHE) {
            String fullFileName = "javascripts" + File.separator + fileName;
            if (!SCRIPT_CACHE.containsKey(fullFileName)) {
                String buffer = "";
                try (InputStream is = context.getAssets().open(fullFileName)) {
                    // The buffer is sized from available() and filled by a single read; a short
                    // read is only logged, and the bytes read so far are still decoded.
                    int size = is.available();
                    byte[] b = new byte[size];
                    int bytesRead = is.read(b);
                    if (bytesRead != size) {
                        LOGGER.info("Failed to read the entire file");
                    }
                    // Decodes with the platform default charset.
                    buffer = new String(b);
                } catch (IOException ex) {
                    LOGGER.warn("Error occur", ex);
                }

                if (buffer.isEmpty()) {
                    return null;
                }
                SCRIPT_CACHE.put(fullFileName, buffer);
            }
            return SCRIPT_CACHE.get(fullFileName);
        }
    }

    /**
     * Scans the network interfaces for one named wlan0, ignoring case, and formats its hardware
     * address. It returns an empty string when there is no such interface, no address, or any
     * exception.
     */
    public static String getWlanMacAddress() {
        try {
            List<NetworkInterface> networkInterfaceList =
                    Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : networkInterfaceList) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddressBytes = networkInterface.getHardwareAddress();

                    if (hardwareAddressBytes == null) {
                        return "";
                    }

                    StringBuilder hardwareAddressStringBuffer = new StringBuilder();
                    //Convert to a readable string like AA:11:BB:BB:CC:DD
                    for (byte hardwareAddressByte : hardwareAddressBytes)
                    {
                        // Formatter prints a Byte as unsigned, so the bytes 0x0A and 0xFF give
                        // "0A:FF:" before the last colon is removed.
                        hardwareAddressStringBuffer.append(String.format("%02X:", hardwareAddressByte));
                    }

                    //Remove the last : from the AA:11:BB:BB:CC:DD:
                    if(hardwareAddressStringBuffer.length() > 0)
                    hardwareAddressStringBuffer.deleteCharAt(hardwareAddressStringBuffer.length() - 1);

                    return hardwareAddressStringBuffer.toString();
                }
            }
        } catch (Exception exception) {
            LOGGER.error("Exception:", exception, true);
        }
        return "";
    }

    /**
     * On API 31 and later FLAG_IMMUTABLE is ORed into the given flags; on earlier versions the
     * flags are returned unchanged.
     */
    public static int addImmutableFlag(int flags){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            //add immutable flag to flags
            return PendingIntent.FLAG_IMMUTABLE | flags;
        }
        return flags;
    }

    public static void dialNumber(Activity activity, Uri number){
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(number);
        PackageManager packageManager = activity.getPackageManager();
        // The dialer is started only when at least one activity resolves ACTION_DIAL; otherwise
        // the call silently does nothing.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(dialIntent, 0);
        if (activities.size() > 0) {
            activity.startActivity(dialIntent);
        }
    }

    /**
     * Splits on the space character only, so runs of spaces collapse, and leading or trailing
     * spaces give no empty tokens. "a  b " yields ["a", "b"], an empty string yields an empty
     * array, and tabs stay inside tokens.
     */
    public static String[] splitBySpaces(String input) {
        StringTokenizer tokenizer = new StringTokenizer(input, " ");

        String[] result = new String[tokenizer.countTokens()];

        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            result[i] = tokenizer.nextToken();
            i++;
        }
        return result;
    }

    public static HashMap<String, String> parseDomainUser(String username) {
        String domain;
        String strippedUsername;

        //sets its own default
        if (!(TextUtils.isEmpty(username))) {
            int backslash = username.indexOf("\\");
            if (backslash > -1) {
                domain = username.substring(0, backslash);
                strippedUsername = username.substring(backslash+1);
            } else {
                domain = "";
                strippedUsername = username;
            }
        } else {
            strippedUsername = "";
            domain = "";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_name", strippedUsername);
        map.put("user_domain", domain);
        return map;
    };

    public static String getVersionInfo(Context context) {
        String buildDate = "";
        String appVersionName = getAppVersionName(context);

        // A version name containing "Build" has that word replaced by the separator, and then all
        // whitespace is removed. "2.1 Build 7" thus becomes "2.1", the separator and "7" with no
        // spaces.
        if (appVersionName.contains("Build")) {
            buildDate = appVersionName.replace("Build", SurfConstants.DOT_SEPARATOR);
            buildDate = buildDate.replaceAll("\\s+", "");
            appVersionName = buildDate;
        }
        // The colon is stripped from the localized label, and the result is followed by a single
        // space and the version.
        String appVerText = context.getString(R.string.version_with_collan);
        appVerText = appVerText.replace(":", "");
        appVerText = appVerText + " " +appVersionName;
        return appVerText;
    }
}
