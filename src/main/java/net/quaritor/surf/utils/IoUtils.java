/*
 * Builds and creates the folders the browser stores files in, and does the file chores around
 * them. Paths hang off two roots: the app's private files directory, and the directory from
 * StorageMigrationUtils.getDownloadDirectory(). The private root holds a SOTIsurf folder with a
 * subfolder named by BrowserGlobals.getSavedCount() and a nomedia folder. The download root holds
 * the location stored under the "download_location" preference plus a temp folder. Path getters
 * only build strings, while the create methods make the folders mostly one level per mkdir call,
 * so a parent must exist first. Downloads are located by their truncated description, and write
 * failures are logged rather than thrown.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Environment;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import app.util.StringExtKt;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.StorageLocation;
import net.quaritor.surf.storage.AgentPreferenceManager;

import org.jetbrains.annotations.NotNull;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Name of the file writePayloadToSdCard creates in the download directory, replacing any
     * earlier one.
     */
    public static final String payloadFileName = "SurfMcPayload.txt";

    /**
     * Returns files/SOTIsurf/<saved count>/ with a trailing separator. For example, a files
     * directory of /data/user/0/pkg/files and a saved count of 3 give
     * /data/user/0/pkg/files/SOTIsurf/3/.
     */
    public static String getAppDataDirectory (Context context) {
        ContextWrapper cw = new ContextWrapper (context);
        String path = cw.getFilesDir().getAbsolutePath();
        return path + File.separator + appFolderName + File.separator + BrowserGlobals.getSavedCount() + File.separator;
    }

    /**
     * Same folder as getAppDataDirectory with the file name appended, so the result depends on the
     * saved count at the time of the call.
     */
    public static String getAppDataFilePath (String fileName, Context context) {
        ContextWrapper cw = new ContextWrapper (context);
        String path = cw.getFilesDir().getAbsolutePath();
        return path + File.separator + appFolderName + File.separator + BrowserGlobals.getSavedCount() + File.separator + fileName;
    }

    /**
     * Items on external storage go to the preferred download location and all others to the
     * counted app data folder. Both results end with a separator, so a file name can be appended
     * directly.
     */
    public static String getDownloadDirectory(DownloadItem downloadItem, Context context, AgentPreferenceManager agentPreferenceManager){

        if (downloadItem.getStorage() == StorageLocation.EXTERNAL_STORAGE) {
            return getDownloadLocationWithSeparator(agentPreferenceManager);
        } else {
            return getAppDataDirectory(context);
        }
    }

    /**
     * The nomedia folder sits directly under files/SOTIsurf beside the counted subfolders and does
     * not depend on the saved count.
     */
    public static String getNoMediaDirectory (Context context) {
        ContextWrapper cw = new ContextWrapper (context);
        String path = cw.getFilesDir().getAbsolutePath();
        return path + File.separator + appFolderName + File.separator + "nomedia";
    }

    public static String getNoMediaFilePath (String fileName, Context context) {
        ContextWrapper cw = new ContextWrapper (context);
        String path = cw.getFilesDir().getAbsolutePath();
        return path + File.separator + appFolderName + File.separator + "nomedia" + File.separator + fileName;
    }

    /**
     * Looks only in the nomedia folder, under the same truncated description that getDownloadFile
     * uses, and returns null when no such file exists.
     */
    public static File findDownloadFile(final Context context, final DownloadItem downloadItem, final AgentPreferenceManager agentPreferenceManager) {
        File file = null;
        String filePath = getNoMediaFilePath(IoUtils.truncateFileName(downloadItem.getDescription()), context);

        File noMediaFile = new File(filePath);
        if (noMediaFile.exists()) {
            file = noMediaFile;
        }
        return file;
    }

    /**
     * Same folder that prepareTempFile and createTempPdfFile write into, with a trailing
     * separator.
     */
    public static String getTempDirectoryPath() {
        return StorageMigrationUtils.getDownloadDirectory() + File.separator + appFolderName + File.separator + tempFolderName + File.separator;
    }

    /**
     * Log prefix shared by the folder-creation methods, including those that create app-private
     * folders.
     */
    public static final String createFolderLogPrefix = "[IoUtils][createExternalDownloadFolder]: ";
    public static final String appFolderName = "SOTIsurf";
    public static final String tabImageFolderName = "TabImageHolder";
    public static final String tempFolderName = "temp";
    /**
     * PNG is lossless, so this quality value has no effect on the saved images.
     */
    public static final int bitmapQuality = 100;
    private static final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private static final int bufferSize = 4096;

    /**
     * Only the fully mounted state counts, so read-only or removed media return false. In that
     * case the external-storage methods here do nothing, or return null or an empty string.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Any existing image with that name is deleted before the PNG is written into the private
     * tab-image folder from getDir. The absolute path is returned even when writing failed, so it
     * is no proof that the file exists.
     */
    public static String saveBitmap(Context context, Bitmap bitmapImage, String fileName) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir(tabImageFolderName, Context.MODE_PRIVATE);
        File bitmapFile = new File(directory, fileName);
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
        FileOutputStream fos ;
        try {
            fos = new FileOutputStream(bitmapFile);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, bitmapQuality, fos);
            fos.close();
        } catch (Exception e) {
            logger.error("[IoUtils][saveBitMap] " + e, false);
        }
        return bitmapFile.getAbsolutePath();
    }

    /**
     * The bitmap is recycled in the finally block whether or not writing succeeded, so the caller
     * must not draw or reuse it after this call.
     */
    public static void updateBitmap(Bitmap bitmapImage, String filePath) {

        File bitmapFile = new File(filePath);

        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }

        FileOutputStream fos ;

        try {
            fos = new FileOutputStream(bitmapFile);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, bitmapQuality, fos);
            fos.close();
        } catch (Exception e) {
            logger.error("[IoUtils][UpdateBitMap] " + e, false);
        } finally {
            if(bitmapImage != null){
                bitmapImage.recycle();
            }
        }
    }

    /**
     * Replaces every colon with a dot, so "12:30:05.png" becomes "12.30.05.png"; other characters
     * are left alone.
     */
    public static String sanitizeFileName(String description) {
        if (description.contains(":")) {
            description = description.replaceAll(":", ".");
        }
        return description;
    }

    /**
     * Does nothing for a null payload or unmounted storage. The payload is parsed as JSON and
     * re-serialized before the output file is opened, so input that fails to parse lands in the
     * generic catch and no file is written. Output is UTF-8, copied in 4096-byte chunks, and
     * overwrites any earlier file.
     */
    public static void writePayloadToSdCard(String payload) {
        if (payload != null && isExternalStorageMounted()) {
            File sdCard = StorageMigrationUtils.getDownloadDirectory();
            File file = new File(sdCard, payloadFileName);

            try {
                String jsonString = StringExtKt.parseJsonObject(payload).toString();

                try (InputStream inputStream = new ByteArrayInputStream(jsonString.getBytes(StandardCharsets.UTF_8));
                     OutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                }
            } catch (IOException e) {
                logger.error("IOException:", e, true);
            } catch (Exception e) {
                logger.error("Exception: Error occurred while writing configuration to SDCard", true);
            }
        }
    }

    /**
     * Deletes only the direct entries of the camera temp folder and logs each delete result.
     * getCameraTempDirectory creates the folder if it is missing, so the exists check normally
     * passes.
     */
    public static void deleteCameraTempFiles(Context context) {
        File dir = new File(getCameraTempDirectory(context));
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                boolean tempFileDeleted = file.delete();
                logger.debug(("File Deleted: " + tempFileDeleted));
            }
        }
    }

    /**
     * A missing file is skipped silently; otherwise the delete result is logged but not returned.
     */
    public static void deleteTempFile(File file) {
        if (file.exists()) {
            boolean tempFileDeleted = file.delete();
            logger.debug("temp file " + file.getAbsolutePath() + " deleted " + tempFileDeleted);
        }

    }

    /**
     * Accepts null and logs a failing close instead of throwing, which lets copyFile close both
     * streams in finally even after an error.
     */
    public static void closeQuietly(Closeable closeable){
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e){
            logger.error("IOException:", e, true);
        }
    }

    /**
     * Copies the given file into the temp folder, if mounted storage
     * is available.
     *
     * @return The copy in the temp folder if access to storage
     *         is OK, null otherwise.
     */
    public static File prepareTempFile(String sourceFilePath) {
        File tempFile = null;
        if (isExternalStorageMounted()) {

            File sourceFile  = new File(sourceFilePath);
            // Resolves to <download directory>/SOTIsurf/temp/, the same folder as
            // getTempDirectoryPath.
            File filesDir = new File(getDefaultFolderPath() + tempFolderName + "/");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            // The copy keeps the source file's name, so two sources with the same name share, and
            // overwrite, one temp file.
            tempFile = new File(filesDir, sourceFile.getName());


            // Creating the empty file first is only logged. copyFile runs either way and opens its
            // own output stream, which also creates the file.
            if (!tempFile.exists()) {
                try {
                    boolean isCreated = tempFile.createNewFile();
                    logger.debug("destinationFile file " + tempFile.getAbsolutePath() + " created " + isCreated);
                } catch (IOException e) {
                    logger.warn("[ContentUtils][viewContentInDefaultViewer] exception observed", e);
                }
            }

            copyFile(sourceFile, tempFile);
        }
        return tempFile;
    }


    /**
     * Copies file 'in' to 'out'
     *
     * @param in  Source file
     * @param out Destination file
     */
    public static void copyFile(File in, File out) {
        // Streams the file through a 1 KB buffer until read returns -1. An IOException, including
        // a missing source, is logged and not rethrown, so the destination may be empty or partly
        // written. Both streams are closed through closeQuietly.
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);

            byte[] buf = new byte[1024];
            int i = fis.read(buf);

            while (i > 0) {
                fos.write(buf, 0, i);
                i = fis.read(buf);
            }
        } catch (IOException e) {
            logger.error("IOException:", e, true);
        } finally {

            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * Creates only the last path segment as a side effect. If a parent is missing, mkdir fails and
     * canWrite then reports false. An existing writable plain file also yields true.
     */
    public static boolean isWritableDirectory(String path) {
        boolean result = false;

        File testFile = new File(path);

        testFile.mkdir();

        if (testFile.canWrite()) {
                result = true;
        }

      return result;
    }

    /**
     * Rebuilds the stored location one level at a time below the download directory. For example,
     * with a download directory of /storage/emulated/0/Download and a location of
     * /storage/emulated/0/Download/SOTIsurf/Work, the prefix strip leaves SOTIsurf/Work. SOTIsurf
     * is then created before SOTIsurf/Work.
     */
    public static void createDownloadFolder(AgentPreferenceManager agentPreferenceManager) {
        if (isExternalStorageMounted()) {
            String downloadFolderLocation = getDownloadLocation(agentPreferenceManager);
            File downloadFolderPath = new File(downloadFolderLocation);

            if (!downloadFolderPath.exists()) {
                downloadFolderLocation = downloadFolderLocation.replace(StorageMigrationUtils.getDownloadDirectory() + File.separator, "");
                String[] folders = downloadFolderLocation.split("/");

                StringBuilder paths = new StringBuilder(StorageMigrationUtils.getDownloadDirectory().getPath());
                try {
                    for (String folder : folders) {
                        paths.append(File.separator);
                        paths.append(folder);
                        File file = new File(paths.toString());
                        if (!file.exists()) {
                            // mkdir creates one level only, which is why each parent is built
                            // before its child.
                            boolean fileCreated = file.mkdir();
                            if (fileCreated) {
                                logger.info(createFolderLogPrefix + folder, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("Exception in [createExternalDownloadFolder][IoUtils] +" + e, false);
                }
            }
        }
    }

    /**
     * Creates files/SOTIsurf with a single mkdir, the private files directory being its parent.
     */
    public static void createAppFolder(Context context) {
        File file = getAppFolder(context);
        if (!file.exists()) {
            boolean fileCreated = file.mkdir();
            if (fileCreated) {
                logger.info(createFolderLogPrefix + appFolderName, false);
            }
        }
    }

    /**
     * mkdir won't create the missing parent, so createAppFolder must have run first for this
     * counted subfolder to be created.
     */
    public static void createAppDataFolder(Context context) {
        File file = getAppDataFolder(context);
        if (!file.exists()) {
            boolean fileCreated = file.mkdir();
            if (fileCreated) {
                logger.info(createFolderLogPrefix + appFolderName, false);
            }
        }
    }

    /**
     * Also needs files/SOTIsurf to exist, since mkdir creates only the nomedia level.
     */
    public static void createNoMediaFolder(Context context) {
        File file = new File (getNoMediaDirectory (context));
        if (!file.exists()) {
            boolean fileCreated = file.mkdir();
            if (fileCreated) {
                logger.info(createFolderLogPrefix + appFolderName, false);
            }
        }
    }

    /**
     * Treats the path as relative to the download directory whether or not it starts with a slash,
     * so "Docs/a" and "/Docs/a" both become <download directory>/Docs/a. Missing levels are
     * created one at a time. The full path is returned if the folder exists afterwards, otherwise
     * an empty string.
     */
    private static String resolveAndCreatePath(String path) {
        String externalPath;

        if (path.startsWith("/")) {
            externalPath = StorageMigrationUtils.getDownloadDirectory() + path;
        } else {
            externalPath = StorageMigrationUtils.getDownloadDirectory() + File.separator + path;
        }

        File externalDirectory = new File(externalPath);
        if (!externalDirectory.exists()) {
            // Removing the download directory prefix leaves the relative segments to rebuild level
            // by level, as createDownloadFolder does.
            String[] folders = externalPath.replace(StorageMigrationUtils.getDownloadDirectory() + File.separator, "").split("/");
            StringBuilder paths = new StringBuilder(StorageMigrationUtils.getDownloadDirectory().getPath());
            try {
                for (String folder : folders) {
                    paths.append(File.separator);
                    paths.append(folder);
                    File file = new File(paths.toString());
                    if (!file.exists()) {
                        boolean fileCreated = file.mkdir();
                        if (fileCreated) {
                            logger.info("[IoUtils][createExternalDownloadFolder]: " + folder, false);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("Exception in [createExternalDownloadFolder][IoUtils] +" + e, false);
            }
        }

        if (externalDirectory.exists()) {
            return externalPath;
        }
        return "";
    }

    /**
     * Creates files/TabImageHolder with one mkdir and logs the path only when the folder was newly
     * created.
     */
    public static void createTabImageFolder(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        String directory = cw.getFilesDir().getAbsolutePath();
        String folderPath = directory + File.separator + tabImageFolderName;
        File file = new File(folderPath);

        if (!file.exists()) {
            boolean fileCreated = file.mkdir();
            if (fileCreated) {
                logger.info("[IoUtils][createTabImageFolder]: " + folderPath, false);
            }
        }
    }

    /**
     * Returns the path of the temporary pdf file, if mounted storage
     * is available or null if not.
     * @return The path of the temporary pdf file if access to storage
     * is OK, null otherwise.
     */
    public static String createTempPdfFile() {
        // Always uses the single name temp.pdf in the temp folder, so each call returns the same
        // path and any earlier PDF there is reused. Null comes back only when storage isn't
        // mounted; a failed createNewFile is logged and the path is still returned.
        File tempPdfFile = null;
        if (isExternalStorageMounted()) {

            File filesDir = new File(getTempDirectoryPath());
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            tempPdfFile = new File(filesDir, "temp" + ".pdf");


            if (!tempPdfFile.exists()) {
                try {
                    boolean isCreated = tempPdfFile.createNewFile();
                    logger.debug("destinationFile file " + tempPdfFile.getAbsolutePath() + " created " + isCreated);
                } catch (IOException e) {
                    logger.error("IOException:", e, true);
                }
            }

        }
        if (tempPdfFile == null) {
            return null;
        }
        return tempPdfFile.getPath();
    }

    /**
     * A missing path is ignored without logging; the success or failure of the delete is logged,
     * not returned.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                logger.info("[CommonUtils][deleteFile] file deleted Successfully :"+ path, false);
            } else {
                logger.info("[CommonUtils][deleteFile] file deletion failed :" + path , false);
            }
        }
    }

    /**
     * Deletes children depth-first so each directory is empty before its own delete. Only the
     * top-level delete result is returned, and a null listing is skipped.
     */
    public static boolean deleteRecursively(@NotNull File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) for (File child : files) deleteRecursively(child);
        }
        return file.delete();
    }

    /**
     * Returns an empty string when storage isn't mounted or the folder could not be created;
     * otherwise returns the absolute folder path under the download directory.
     */
    public static String resolveExternalPath (String path) {
        // Shows full path
        String externalPath = "";
        if (isExternalStorageMounted()) {
            externalPath = resolveAndCreatePath(path);
        }
        return externalPath;
    }

    public static String getCameraTempDirectory(Context context) {

        // Lives in the app-specific external Pictures directory. The leading dot makes .CameraTemp
        // a hidden folder, and mkdirs creates any missing parents.
        File cameraTempDirectory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), ".CameraTemp");

        if (!cameraTempDirectory.exists()) {
            cameraTempDirectory.mkdirs();
        }

        return cameraTempDirectory.getAbsolutePath();
    }

    public static File getDatabasesDirectory(Context context) {
        // Builds the path from the fixed /data/data/<package>/databases layout rather than asking
        // the Context for it.
        return new File("/data/data/" + context.getPackageName() + File.separator + "databases");
    }

    /**
     * Returns files/SOTIsurf without a trailing separator.
     */
    public static File getAppFolder(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        String directory = cw.getFilesDir().getAbsolutePath();

        return new File(directory + File.separator + appFolderName);
    }

    /**
     * Same folder as getAppDataDirectory but as a File without the trailing separator; the
     * subfolder name is the current saved count.
     */
    public static File getAppDataFolder(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        String directory = cw.getFilesDir().getAbsolutePath();

        return new File(directory + File.separator + appFolderName + File.separator + BrowserGlobals.getSavedCount());
    }

    /**
     * Reads the "download_location" preference, defaulting to <download directory>/SOTIsurf. The
     * value has no trailing separator; getDownloadLocationWithSeparator and resolveDownloadPath
     * add one.
     */
    public static String getDownloadLocation(AgentPreferenceManager agentPreferenceManager){
      return agentPreferenceManager.getString(
                "download_location",
                StorageMigrationUtils.getDownloadDirectory() + File.separator + appFolderName);
    }

    public static String getDefaultFolderPath() {
        // Ends with a separator so callers can append folder names directly, as prepareTempFile
        // does with temp.
        return StorageMigrationUtils.getDownloadDirectory() + File.separator + appFolderName + File.separator;
    }

    public static String getDownloadLocationWithSeparator(AgentPreferenceManager agentPreferenceManager){
        return getDownloadLocation(agentPreferenceManager) + File.separator;
    }

    public static String resolveDownloadPath(final String description, final AgentPreferenceManager agentPreferenceManager) {
        return getDownloadLocation(agentPreferenceManager) + File.separator + description;
    }

    /**
     * The truncated description is resolved against the download location for external items or
     * the counted app data folder for the rest. Null means no file exists at that path.
     */
    public static File getDownloadFile(final Context context, final DownloadItem downloadItem, final AgentPreferenceManager agentPreferenceManager) {
        String description = truncateFileName(downloadItem.getDescription());
        String downloadedFilePath;
        if (downloadItem.getStorage() == StorageLocation.EXTERNAL_STORAGE) {
            downloadedFilePath = resolveDownloadPath(description, agentPreferenceManager);
        } else {
            downloadedFilePath = getAppDataFilePath(description, context);
        }
        // Check to see if file exists
        File file = null;
        File externalFile = new File(downloadedFilePath);
        if (externalFile.exists()) {
            file = externalFile;
        }
        return file;
    }

    /**
     * Names over 250 characters keep their first 200 characters plus everything from the last dot,
     * so a 260-character name ending in .pdf becomes 204 characters. Shorter names are returned
     * unchanged, and a long name with no dot is cut to 200.
     */
    public static String truncateFileName (String fileName) {
        if (fileName.length() > 250) {
            int dotIndex = fileName.lastIndexOf(".");
            String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
            fileName = fileName.substring(0, 200) + extension;
        }
        return fileName;
    }

}
