/*
 * Resets process-level state, then logs out through an injected LogoutModule.
 */
package net.quaritor.surf.managers;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.surf.common.ChainedExceptionHandler;
import net.quaritor.surf.mccommunication.mccommands.LogoutReason;
import net.quaritor.surf.models.ActionQueue;
import net.quaritor.surf.modules.LogoutModule;
import net.quaritor.surf.utils.ProxySettings;

public class AppInitializer {

    private final Context context;
    @Inject
    private LogoutModule logoutModule;

    @Inject
    public AppInitializer(Context context) {
        this.context = context;
    }

    /**
     * The system proxy is restored and a ChainedExceptionHandler is installed as the default
     * handler before logout runs. logoutModule is injected into the field, so an instance built
     * outside Guice has it null and skips logout.
     */
    public void performActions(ActionQueue actionQueue, LogoutReason logoutReason) {
        ProxySettings.restoreSystemProxy();
        Thread.setDefaultUncaughtExceptionHandler(new ChainedExceptionHandler());
        if (logoutModule != null) {
            logoutModule.logout(actionQueue, logoutReason);
        }
    }

}
