/*
 * Chooses the device download directory by SDK level, tests whether a path lies under it or under
 * the app's files directory, and reads and writes a migration flag in AgentPreferenceManager.
 */
package net.quaritor.surf.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import net.quaritor.surf.storage.AgentPreferenceManager;

public class StorageMigrationUtils {
    /**
     * Preference key under which the migration state is stored.
     */
    public static final String migrationFlagKey = "is_migration";

    /* Android 11 and later use the public downloads folder, older versions the external storage root */
    public static File getDownloadDirectory() {
        String downloadDirectory;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        } else {
            downloadDirectory = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        return new File(downloadDirectory);
    }

    public static boolean isInStorage(Context context, String downloadDirectory) {
        // A plain string prefix test on absolute paths, without separator checks.
        return downloadDirectory.startsWith(getDownloadDirectory().getAbsolutePath()) ||
                downloadDirectory.startsWith(context.getFilesDir().getAbsolutePath());
    }

    public static boolean isMigrationDone(AgentPreferenceManager storage) {
        // Returns false when the flag has never been stored.
        return storage.getBoolean(migrationFlagKey, false);
    }

    public static void setMigrationDone(AgentPreferenceManager storage, boolean migrationDone) {
        storage.putBoolean2(migrationFlagKey, migrationDone);
    }
}
