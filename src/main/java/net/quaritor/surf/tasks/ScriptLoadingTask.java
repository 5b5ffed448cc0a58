/*
 * Reads a named script file from the agent that LoadConfigurationTask selected, through the
 * content resolver, and passes the text to the URL callbacks. Null calls onStop, text calls
 * onUrlChanged, and cancellation calls onStart. A file that cannot be opened or read, or a cancel,
 * gives null.
 */
package net.quaritor.surf.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import callbacks.UrlCallbacks;

import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.McAgentManager;
import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.utils.CommonUtils;

public class ScriptLoadingTask extends BackgroundTask<String> {
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private final Context context;
    private final UrlCallbacks callback;
    private String scriptName;

    public ScriptLoadingTask(final Context context, final UrlCallbacks callback, final String scriptName) {
        this.context = context;
        this.callback = callback;
        this.scriptName = scriptName;
        InjectorProvider.getInstance().getInjector().injectMembers(this);
    }

    private String readScriptFile(final String scriptFile) throws IOException {

        ParcelFileDescriptor scriptDescriptor = null;

        try {
            // Uri of the script file at the selected agent
            final Uri uri = McAgentManager.ReadFileUriProvider.INSTANCE.buildUri(McAgentManager.INSTANCE.getSelectedAgentType(), scriptFile);
            scriptDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException fnfe) {
            logger.exception("FileNotFoundException:", fnfe, true);
        }

        // A file the resolver cannot find is logged above and ends here with null.
        if (scriptDescriptor == null) {
            logger.warning("[ScriptLoadingTask][fetchScriptConfigurationFromMC] Failed to load script file", false);
            return null;
        }

        final String scriptConfig = CommonUtils.readStreamAsString(new FileInputStream(scriptDescriptor.getFileDescriptor()));
        // An IOException from reading or closing reaches doInBackground, where it is logged and
        // the result becomes null.
        scriptDescriptor.close();
        return scriptConfig;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onStart();
    }

    @Override
    protected String doInBackground() {
        String config = null;

        try {
            config = readScriptFile(scriptName);
        } catch (final IOException ioe) {
            logger.warning("[ScriptLoadingTask][doInBackground] IOException :" + ioe, false);
        }

        // A cancel during the read discards the loaded text.
        if (isCancelled()) {
            return null;
        }

        return config;
    }

    @Override
    protected void onPostExecute(final String config) {
        super.onPostExecute(config);

        if (config == null) {
            callback.onStop();
        } else {
            callback.onUrlChanged(config);
        }
    }
}
