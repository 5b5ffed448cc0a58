/*
 * Tries the agents in a fixed order and takes the first whose interface file opens, records that
 * agent in McAgentManager, reads the file as UTF-16 text, saves a copy and parses it into a
 * SessionState. The result goes to the tab callbacks: null calls onTabClosed, a state calls
 * onTabSelected, and cancellation calls onTabOpened. When no agent answers, the failure is
 * reported through the injected EventLogger. JSON errors are logged and give a null state.
 */
package net.quaritor.surf.tasks;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.command.CvPayloadParser;
import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import callbacks.TabCallbacks;

import net.quaritor.surf.R;
import net.quaritor.surf.common.EventLogger;
import net.quaritor.surf.common.LogDestination;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.McAgentManager;
import net.quaritor.surf.managers.McAgentManager.AgentType;
import net.quaritor.surf.managers.McAgentManager.McInterfaceFileProvider;
import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.SessionState;
import net.quaritor.surf.utils.SurfFileUtils;

import org.json.JSONException;

public class LoadConfigurationTask extends BackgroundTask<SessionState> {
    @Inject
    private EventLogger notifier;

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private final Context context;
    private final TabCallbacks callback;
    private final CvPayloadParser parser;

    public LoadConfigurationTask(final Context context, final TabCallbacks callback) {
        this.context = context;
        this.callback = callback;
        // Fills the @Inject notifier before loadConfiguration can use it.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        parser = new CvPayloadParser();
    }

    /**
     * Rebuilds the text line by line, appending '\n' to each line, so "a\r\nb" becomes "a\nb\n".
     * An I/O error partway through returns the text read so far, and the stream is closed in
     * either case.
     */
    private String readUtf16Text(InputStream stream) {
        // Java's UTF_16 decoder picks the byte order from a byte order mark and reads big-endian
        // when there is none.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_16));
        StringBuilder builder = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line)
                        .append('\n');
            }
        } catch (final IOException ioe) {
            logger.exception("IOException:", ioe, true);
        } finally {
            try {
                stream.close();
            } catch (final IOException ioe) {
                logger.exception("IOException:", ioe, true);
            }
        }
        return builder.toString();
    }

    private SessionState loadConfiguration() throws JSONException {
        // Order of preference: AFW agent, then ELM, then companion, then the plain MC agent.
        AgentType selectedAgent = AgentType.AFW_MC_AGENT;
        ParcelFileDescriptor settingsDescriptor = McInterfaceFileProvider.INSTANCE.openFileDescriptor(context, selectedAgent);

        // Try the other agents
        if (settingsDescriptor == null) {
            selectedAgent = AgentType.ELM_MC_AGENT;
            settingsDescriptor = McInterfaceFileProvider.INSTANCE.openFileDescriptor(context, selectedAgent);
        }
        if (settingsDescriptor == null) {
            selectedAgent = AgentType.COMPANION_MC_AGENT;
            settingsDescriptor = McInterfaceFileProvider.INSTANCE.openFileDescriptor(context, selectedAgent);
        }
        if (settingsDescriptor == null) {
            selectedAgent = AgentType.MC_AGENT;
            settingsDescriptor = McInterfaceFileProvider.INSTANCE.openFileDescriptor(context, selectedAgent);
        }

        // No agent working - resolving with a null configuration
        if (settingsDescriptor == null) {
            // Clearing the selection means later readers such as ScriptLoadingTask see no agent
            // after a failed load.
            McAgentManager.INSTANCE.setSelectedAgentType(null);
            notifier.logInfo(context.getResources().getString(R.string.configuration_failed), LogDestination.SEND_TO_MC);
            return null;
        }

        // Set before the file is read, so it stays set even if parsing later fails.
        McAgentManager.INSTANCE.setSelectedAgentType(selectedAgent);

        String settings = readUtf16Text(new FileInputStream(settingsDescriptor.getFileDescriptor()));
        // The raw text is saved before parsing, so a file that fails to parse is still stored.
        SurfFileUtils.saveSettingsFile(context, settings);
        return parser.parse(settings);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onTabOpened();
    }

    @Override
    protected SessionState doInBackground() {
        SessionState state = null;
        try {
            state = loadConfiguration();
        } catch (JSONException je) {
            logger.exception("JSONException:", je, true);
        }

        // A cancel during loading discards any state already parsed.
        if (isCancelled()) {
            return null;
        }

        return state;
    }

    @Override
    protected void onPostExecute(final SessionState state) {
        super.onPostExecute(state);
        if (state == null) {
            callback.onTabClosed();
        } else {
            callback.onTabSelected(state);
        }
    }
}
