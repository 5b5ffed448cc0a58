/*
 * Static helpers for the browser's file handling: clipboard copy, recursive deletion, pruning of
 * the log folder, mapping type labels to colours and icons, MIME lookup, size formatting, the
 * text-scale setting and writing the settings JSON. Log pruning runs from deleteLogs through
 * listLogFileNames, sortByDate and excludeNewestEntries, then calls deleteRecursively on each
 * remaining name. Every path is built under the app's files directory from Context.getFilesDir.
 * The only mutable state is the static textScale, which getTextScale updates and keeps between
 * calls for all callers.
 */
package net.quaritor.surf.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.surf.R;

import org.jetbrains.annotations.NotNull;

public final class SurfFileUtils {

    /**
     * Indexed by the power of 1024 that formatFileSize computes; index 0 is plain bytes and index
     * 4 is terabytes.
     */
    private static final String[] SIZE_UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};
    public static final String SETTINGS_FILE_NAME = "SurfApplicationSettings.txt";
    private static final int MAX_TEXT_SCALE = 200;
    private static final int MIN_TEXT_SCALE = 50;
    /**
     * Shared mutable value that starts at 100. getTextScale overwrites it from preferences and
     * keeps the previous value when the stored string is empty.
     */
    private static int textScale = 100;
    private static final int BYTES_PER_KB = 1024;

    private static final app.diagnostics.Logger logger = app.diagnostics.LoggerHolder.INSTANCE.getLogger();

    /**
     * Trims surrounding whitespace before copying, does nothing for null text, and gives the clip
     * no label.
     */
    public static void copyToClipboard(Context context, String textToCopy) {

        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (textToCopy != null) {

            ClipData clipData = ClipData.newPlainText(null, textToCopy.trim());
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. listFiles
     * returns null on an I/O error, and then only the final delete is tried. The result reports
     * only the top-level delete, so a child that failed to delete shows up as false there.
     */
    public static boolean deleteRecursively(@NotNull File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return fileOrDirectory.delete();
    }

    // Deletes all log entries except the two newest
    public static void deleteLogs(Context context) {
        // A null from listLogFileNames becomes an empty list in sortByDate, and
        // excludeNewestEntries returns nothing for two or fewer names. With five names sorted
        // oldest first, the three oldest are deleted. A name that does not start with a dd-MM-yyyy
        // date makes sortByDate throw, and nothing is deleted.
        List<String> logFileNames = excludeNewestEntries(sortByDate(listLogFileNames(context)));
        for (String logFileName : logFileNames) {
            // Builds the path from the logs folder and the bare name; an entry that is a directory
            // is removed with everything in it.
            File log = new File(getLogsDirectory(context) + "/" + logFileName);
            if (log.exists()) {
                deleteRecursively(log);
            }
        }
    }

    /**
     * Returns names only, subfolders included. It returns null rather than an empty list when the
     * folder is missing, unreadable or empty, so callers must handle null.
     */
    public static List<String> listLogFileNames(Context context) {
        File settingsDirectory = getLogsDirectory(context);
        File[] files = settingsDirectory.listFiles();
        if (files != null && files.length != 0) {
            List<String> logFileNames = new ArrayList<>();
            for (File file : files) {
                logFileNames.add(file.getName());
            }

            return logFileNames;
        } else {
            return null;
        }
    }

    /**
     * Matches the FILE_TYPE_ label strings exactly and case-sensitively. PDF shares the
     * presentation colour, Images share the media colour with Video and Audio, and HTML, null and
     * any unknown label all get web_unknown.
     */
    public static int getFileTypeColor(Context context, String fileType) {
        int colorId;
        if ("Text".equals(fileType)
                || "Document".equals(fileType)) {
            colorId = R.color.word_color;
        } else if ("Presentations".equals(fileType)) {
            colorId = R.color.power_point;
        } else if ("Spreadsheets".equals(fileType)) {
            colorId = R.color.excel;
        } else if ("Images".equals(fileType)) {
            colorId = R.color.video_music_audio;
        } else if ("PDF".equals(fileType)) {
            colorId = R.color.power_point;
        } else if ("Video".equals(fileType) || "Audio".equals(fileType)) {
            colorId = R.color.video_music_audio;
        } else if ("HTML".equals(fileType)) {
            colorId = R.color.web_unknown;
        } else {
            colorId = R.color.web_unknown;
        }

        return ContextCompat.getColor(context, colorId);
    }

    /**
     * The same location saveSettingsFile writes to, returned as a string path.
     */
    public static String getSettingsFilePath(Context context) {
        return getFilesDirPath(context) + File.separator + SETTINGS_FILE_NAME;
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Returns null when the file is missing or any exception occurs, and BitmapFactory also
     * returns null for data it cannot decode, so callers must check for null. try-with-resources
     * closes the stream in every case.
     */
    public static Bitmap decodeBitmapFromPath(String bitmapPath) {
        try (FileInputStream inputStream = new FileInputStream(new File(bitmapPath))) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            logger.logException("FileNotFoundException:", e, true);
            return null;
        } catch (Exception e) {
            logger.logException("Exception:", e, true);
            return null;
        }
    }

    /**
     * Each category key is compiled as a case-insensitive regular expression, and matches requires
     * the whole URL to fit, not just part of it. The first matching entry wins, so list order
     * decides overlaps, and with no match the result is Unknown. A key containing regex characters
     * is read as a pattern, not literally.
     */
    public static String getUrlCategoryName(String url) {
        for (net.quaritor.surf.models.TrackedUrl obj : net.quaritor.surf.common.FileCategories.getFileCategories()) {
            Pattern p = Pattern.compile("(?i)" + obj.getKey());
            Matcher m = p.matcher(url);
            if (m.matches()) {
                return obj.getValue();
            }
        }
        return "Unknown";
    }

    /**
     * Formatted with the device's default locale on each call, with a new formatter every time.
     */
    public static String getCurrentTimestamp() {
        String dateNTiming = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateNTiming, Locale.getDefault());
        Date currentTime = new Date();
        return sdf.format(currentTime);
    }

    /**
     * Only builds the path; the folder is not created here.
     */
    public static String getDebugFolderPath(Context context) {
        return getFilesDirPath(context) + File.separator + "debugFolder";
    }

    /**
     * Returns a File object without creating the folder or checking that it exists.
     */
    public static File getLogsDirectory(Context context) {
        return new File(getFilesDirPath(context), SurfConstants.LOGS_DIR_NAME);
    }

    /**
     * Reads the stored string, defaulting to 100, and an empty string keeps the previous
     * textScale. A non-numeric value throws NumberFormatException from parseInt. The result is
     * clamped, so 250 becomes 200 and 30 becomes 50.
     */
    public static int getTextScale(net.quaritor.surf.storage.AgentPreferenceManager agentPreferenceManager) {
        String scale = agentPreferenceManager.getString(SurfConstants.TEXT_SCALING_PREF, SurfConstants.HUNDRED_STRING);
        if (scale != null && !"".equalsIgnoreCase(scale)) {
            textScale = Integer.parseInt(scale);
        }

        if (textScale < MIN_TEXT_SCALE) {
            textScale = MIN_TEXT_SCALE;
        } else if (textScale > MAX_TEXT_SCALE) {
            textScale = MAX_TEXT_SCALE;
        }

        return textScale;
    }

    /**
     * Uses the same labels as getFileTypeColor, but here Video, Audio and PDF each get their own
     * icon, and null or unknown labels get the unknown icon.
     */
    public static int getFileTypeIcon(String fileType) {
        int addIcon;
        if ("Text".equals(fileType)
                || "Document".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_document;
        } else if ("Presentations".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_ppt;
        } else if ("Spreadsheets".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_xls;
        } else if ("Images".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_img;
        } else if ("PDF".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_pdf;
        } else if ("Video".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_video;
        } else if ("Audio".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_music;
        } else if ("HTML".equals(fileType)) {
            addIcon = R.drawable.ic_icon_filetype_html;
        } else {
            addIcon = R.drawable.ic_icon_filetype_unknown;
        }
        return addIcon;
    }

    /**
     * content URIs ask the ContentResolver, which may return null; other URIs are looked up by
     * their lower-cased extension. The flv fallback applies only when no type was found and the
     * extension, as returned, is exactly lower-case flv.
     */
    public static String getMimeType(Uri uri, Context context) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType;

        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension.toLowerCase());
        }

        if (mimeType == null && "flv".equals(extension)) {
            mimeType = "video/x-flv";
        }

        return mimeType;
    }

    /**
     * Expects names sorted oldest first and drops the last two, the newest, so five names give
     * subList(0, 3). The copy detaches the result from the input list.
     */
    private static List<String> excludeNewestEntries(List<String> sortedEntries) {
        if (sortedEntries == null || sortedEntries.size() <= SurfConstants.TWO_COUNT) {
            return Collections.emptyList();
        }
        return new ArrayList<>(sortedEntries.subList(SurfConstants.ZERO_INDEX, sortedEntries.size() - SurfConstants.TWO_COUNT));
    }

    /**
     * Copies the input so the caller's list is untouched, and turns null into an empty list. Names
     * are ordered oldest first by the date at their start, using a default-locale formatter that
     * lives for this one sort. A name that does not parse throws IllegalArgumentException out of
     * Collections.sort.
     */
    public static List<String> sortByDate(List<String> fileNames) {
        List<String> result = new ArrayList<>();
        if (fileNames != null) {
            result.addAll(fileNames);
        }
        Collections.sort(result, new Comparator<String>() {
            DateFormat dateFormat = new SimpleDateFormat(SurfConstants.DATE_PATTERN);

            @Override
            public int compare(String f1, String f2) {
                try {
                    Date d1 = dateFormat.parse(f1);
                    Date d2 = dateFormat.parse(f2);

                    return d1.compareTo(d2);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        return result;
    }

    /**
     * A size of zero or less returns 0 with no unit.
     */
    public static String formatFileSize(long sizeInBytes) {
        // Guard: size must be positive
        if (sizeInBytes <=

                0) {
            return "0";
        }

        // Happy path: format file size
        double size = (double) sizeInBytes;
        // Counts whole powers of 1024. For 1536 bytes, log10(1536)/log10(1024) is about 1.06,
        // which truncates to 1, so the output is 1.5 KB; 500 bytes gives 0 and prints 500 B.
        int digitGroups = (int) (Math.log10(size) / Math.log10((double) BYTES_PER_KB));
        // The pattern keeps at most one decimal digit and adds grouping separators in the default
        // locale.
        return (new DecimalFormat("#,##0.#")).format(size / Math.pow((double) BYTES_PER_KB, (double) digitGroups)) + " " + SIZE_UNITS[digitGroups];
    }

    /**
     * Null or empty input writes nothing and leaves any existing file as it is.
     */
    public static void saveSettingsFile(Context context, String jsonString) {
        // Guard: jsonString must not be null/empty
        if (jsonString == null || jsonString.isEmpty()) {
            return;
        }

        // Happy path: write settings file
        File outputFile = new File(context.getFilesDir(), SETTINGS_FILE_NAME);
        // The JSON is parsed and re-serialised before the file is opened, so input that fails to
        // parse reaches the general catch and leaves the existing file untouched.
        try {
            // Ensure correct JSON format
            String formattedJson = app.util.StringExtKt.parseJsonObject(jsonString).toString();
            // FileOutputStream without append truncates the file, so it is replaced whole with the
            // UTF-8 bytes.
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(formattedJson.getBytes(StandardCharsets.UTF_8));
                logger.logInfo("Settings file written successfully: " + outputFile.getAbsolutePath());
            }
        } catch (IOException e) {
            logger.logException("IOException:", e, true);
        } catch (Exception e) {
            // Other exceptions, parse failures included, are logged without the exception object.
            logger.logError("Exception: Error occurred while writing surf setting file for logs", true);

        }
    }
}
