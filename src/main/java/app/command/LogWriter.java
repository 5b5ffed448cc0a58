/*
 * Sends a log line to the agent through McAgentManager.LogSender. The message, the level and this
 * app's display name are packed into ContentValues under the three public keys.
 */
package app.command;

import android.content.ContentValues;
import android.content.Context;

import com.google.inject.Inject;
import com.beldarix.R;

import net.quaritor.surf.managers.McAgentManager;

public class LogWriter {
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final String KEY_LOG_LEVEL = "LOG_LEVEL";
    public static final String KEY_APP_NAME = "APP_NAME";

    private final Context context;

    @Inject
    public LogWriter(Context context) {
        this.context = context;
    }

    private ContentValues buildValues(final String message, final String logLevel) {
        final ContentValues values = new ContentValues();
        values.put(KEY_MESSAGE, message);
        values.put(KEY_LOG_LEVEL, logLevel);
        // The app name is resolved from string resources on every call, not cached.
        values.put(KEY_APP_NAME, context.getResources().getString(R.string.app_name));
        return values;
    }

    public void log(String message, String logLevel) {
        McAgentManager.LogSender.INSTANCE.sendLog(context, buildValues(message, logLevel));
    }
}
