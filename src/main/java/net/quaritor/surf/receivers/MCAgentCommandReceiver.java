/*
 * Handles setting and command broadcasts from the device management agent. Each broadcast carries
 * a name in the command extra and an optional value in data. A fixed set of browser settings is
 * stored right here through AgentPreferenceManager or AppHelper, and some are pushed to open tabs
 * with applyScriptToTabs. Any other name is queued as work for CommandExecutionJobService.
 */
package net.quaritor.surf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.inject.Injector;

import javax.inject.Inject;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import app.settings.storage.PayloadSettingDao;

import net.quaritor.surf.analytics.events.SynchronousEventSender;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.CommandManager;
import net.quaritor.surf.services.CommandExecutionJobService;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.AppHelper;

/**
 * A broadcast receiver for commands received from the device management agent.
 */

public class MCAgentCommandReceiver extends BroadcastReceiver {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    /**
     * These fields are filled on every onReceive from the current global injector, not at
     * construction.
     */
    @Inject
    private SynchronousEventSender synchronousEventSender;

    @Inject
    private CommandManager commandManager;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    @Inject
    private PayloadSettingDao payloadSettingDao;
    @Inject
    private AppHelper appHelper;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Injector injector = InjectorProvider.getInstance().getInjector();
        injector.injectMembers(this);

        if (intent != null) {
            // Matching calls equals on the literal, so a null or unknown command name falls
            // through to the final else and is queued for CommandExecutionJobService.
            final String commandName = intent.getStringExtra("command");
            String commandValue = intent.getStringExtra("data");
            logger.info("[MCAgentCommandReceiver][onReceive] commandName : " + commandName + " commandValue: " + commandValue);
            // URLFILTERTEST ignores the data value and sets a flag through a newly created
            // AgentPreferenceManager.
            if ("URLFILTERTEST".equals(commandName)) {
                final AgentPreferenceManager agentPreferenceManager = new AgentPreferenceManager(context);
                agentPreferenceManager.putBoolean2("URLFILTERTEST", true);
            } else if ("BROWSERZOOMLEVEL".equals(commandName)) {
                // An empty zoom value stores an empty string and leaves open tabs untouched.
                if (TextUtils.isEmpty(commandValue)) {
                    mcPreferenceManager.putString2("BROWSERZOOMLEVEL", "");
                } else {
                    try {
                        // The parsed integer is stored, so 007 becomes 7. A non-integer value such
                        // as 1.5 throws NumberFormatException, which is logged, and nothing is
                        // stored or applied.
                        int minZoomValue = Integer.parseInt(commandValue);
                        mcPreferenceManager.putString2("BROWSERZOOMLEVEL", String.valueOf(minZoomValue));
                        appHelper.applyScriptToTabs(commandName);
                    } catch (Exception e) {
                        logger.error("[MCAgentCommandReceiver][onReceive] error while applying script: "
                                + commandName + " value: "
                                + commandValue
                                + " exception is: " + e);
                    }
                }

            } else if ("DISABLEBROWSERZOOMGESTURE".equals(commandName)) {
                // Tabs are updated only when saveBooleanSetting returns true; settings without a
                // tab script below are saved only.
                if (appHelper.saveBooleanSetting(commandValue, "DISABLEBROWSERZOOMGESTURE")) {
                    appHelper.applyScriptToTabs(commandName);
                }
            } else if ("ENABLETHIRDPARTYCOOKIES".equals(commandName)) {
                if (appHelper.saveBooleanSetting(commandValue, "ENABLETHIRDPARTYCOOKIES")) {
                    appHelper.applyScriptToTabs(commandName);
                }
            } else if ("DISABLEMEDIAAUTOPLAY".equals(commandName)) {
                if (appHelper.saveBooleanSetting(commandValue, "DISABLEMEDIAAUTOPLAY")) {
                    appHelper.applyScriptToTabs(commandName);
                }
            } else if ("DISABLEPULLTOREFRESH".equals(commandName)) {
                appHelper.saveBooleanSetting(commandValue, "DISABLEPULLTOREFRESH");
            } else if ("CLEARJAVASCRIPTSTORAGEONLAUNCH".equals(commandName)) {
                appHelper.saveBooleanSetting(commandValue, "CLEARJAVASCRIPTSTORAGEONLAUNCH");
            } else if ("ALLOWPROGLOVE".equals(commandName)) {
                if (appHelper.saveBooleanSetting(commandValue, "ALLOWPROGLOVE")) {
                    appHelper.applyScriptToTabs(commandName);
                }

            } else if ("USERAGENT".equals(commandName)) {
                if (TextUtils.isEmpty(commandValue)) {
                    // An empty user agent restores the previous value from PayloadSettingDao, or
                    // Default when none is stored; the script is applied in both cases.
                    final String prevValue = payloadSettingDao.getPrevStringPref("USERAGENT", "Default");
                    mcPreferenceManager.putString2("USERAGENT", prevValue);

                } else {
                    mcPreferenceManager.putString2("USERAGENT", commandValue);

                }
                appHelper.applyScriptToTabs(commandName);
            } else if ("DISABLEPAGERELOADONAPPRESART".equals(commandName)) {
                appHelper.saveBooleanSetting(commandValue, "DISABLEPAGERELOADONAPPRESART");
            } else if ("OPENDEEPLINKSINSAMETAB".equals(commandName)) {
                appHelper.saveBooleanSetting(commandValue, "OPENDEEPLINKSINSAMETAB");
            } else if ("ALLOWMULTIPLETABSINKIOSK".equals(commandName)) {
                appHelper.saveBooleanSetting(commandValue, "ALLOWMULTIPLETABSINKIOSK");
            } else if ("ENABLESENDDEVICEREPORT".equals(commandName)) {
                appHelper.saveBooleanSetting(commandValue, "ENABLESENDDEVICEREPORT");
                // Debug logging follows the stored flag, read back with false as default, not the
                // raw data string.
                LoggerHolder.INSTANCE.setDebugMode(mcPreferenceManager.getBoolean("ENABLESENDDEVICEREPORT", false));

            } else if ("DISABLEBACKBUTTON".equals(commandName)) {
                appHelper.saveBooleanSetting(commandValue, "DISABLEBACKBUTTON");
            } else {
                final Intent execCommandService = new Intent(context, CommandExecutionJobService.class);
                execCommandService.putExtra("command", commandName);
                // Empty data is left out of the service intent rather than passed as an empty
                // string.
                if (!TextUtils.isEmpty(commandValue)) {
                    execCommandService.putExtra("data", commandValue);
                }
                CommandExecutionJobService.enqueueWork(commandManager, context, execCommandService);
            }
        }
    }
}
