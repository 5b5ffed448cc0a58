/*
 * Runs a logout as a chain of admin steps taken from an ActionQueue. logout() stores the queue and
 * the reason. It then stops the session and config timers and cancels the last download. Next it
 * either closes all tabs (configuration update or browser wipe) or sends a local logout broadcast,
 * and calls processNextStep. processNextStep removes the head step and runs it, and most steps
 * call processNextStep again when done, so the queue drains recursively. An empty queue leads to
 * completeLogout, which reads the flags inBackground, logoutRequested and deleteDownloadsRequested
 * that the steps set, so it must run last.
 */
package net.quaritor.surf.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Timer;
import java.util.TimerTask;

import download.dao.ContentDownloadDao;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

import net.quaritor.surf.common.AppState;
import net.quaritor.surf.common.LoadConfigurationCountdownTimer;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.mccommunication.mccommands.LogoutReason;
import net.quaritor.surf.models.ActionQueue;
import net.quaritor.surf.models.AdminAction;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConfigStatus;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.storage.DatabaseHelper;
import net.quaritor.surf.ui.activities.LogoutActivity;
import net.quaritor.surf.ui.activities.SplashActivity;
import net.quaritor.surf.urlfiltering.UrlFilterManager;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.WebCacheCleaner;

import surf.tabs.TabManager;

public class LogoutModule {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    /**
     * The same queue object the caller passed to logout(), consumed as steps are removed; it is
     * null until logout() runs, and processNextStep depends on it.
     */
    private ActionQueue pendingSteps;

    private final Context context;
    private final AppSettings appSettings;
    private final DownloadManager2 downloadModule;
    private final AgentPreferenceManager mcPreferenceManager;
    private final SessionTimeoutController sessionController;
    private final LoadConfigurationCountdownTimer loadConfigTimer;

    /**
     * Set by the launch and relaunch steps when the app is in the background; nothing in this
     * class sets it back to false.
     */
    private boolean inBackground;
    /**
     * Set by the launch and relaunch steps when a config is loaded; completeLogout updates
     * AppState and marks the logout completed only when this is true.
     */
    private boolean logoutRequested;
    /**
     * The DELETE_DOWNLOADS step only sets this; the actual clearing waits for completeLogout and
     * happens only if no download is running at that moment.
     */
    private boolean deleteDownloadsRequested;

    /**
     * Sent to LogoutActivity and AppState, and in completeLogout it decides whether a background
     * logout resets the session state immediately.
     */
    private LogoutReason logoutReason;
    @Inject
    private ContentDownloadDao contentDownloadDao;
    @Inject
    private AppHelper appHelper;

    @Inject
    public LogoutModule(final Context context, final AppSettings appSettings, final SessionTimeoutController sessionController,
                        final DownloadManager2 downloadModule, final AgentPreferenceManager mcPreferenceManager,
                        final LoadConfigurationCountdownTimer loadConfigTimer) {
        this.context = context;
        this.appSettings = appSettings;
        this.sessionController = sessionController;
        this.downloadModule = downloadModule;
        this.mcPreferenceManager = mcPreferenceManager;
        this.loadConfigTimer = loadConfigTimer;
        final Injector injector = InjectorProvider.getInstance().getInjector();
        injector.injectMembers(this);
    }


    /**
     * Set the agent state to blocked so that the user is not authenticated again.
     */
    private void blockUser() {
        mcPreferenceManager.setAgentState(ConfigStatus.BLOCKED);
        // Each queue step ends by calling processNextStep, which keeps the chain going recursively
        // until the queue is empty.
        processNextStep();
    }

    /**
     * Set a flag to mark that download files should be deleted.
     */
    private void deleteDownloads() {
        deleteDownloadsRequested = true;
        processNextStep();
    }

    /**
     * Clears all preferences but keeps the endpoint and session id.
     */
    private void clearPreferences() {
        // Endpoint and session id must be read before clearAll wipes them, then written back, or
        // they would be lost.
        final String duasEndpoint = mcPreferenceManager.getDuasEndpoint();
        final String duasSessionId = mcPreferenceManager.getDuasSessionId();
        mcPreferenceManager.clearAll();
        mcPreferenceManager.setDuasEndpoint(duasEndpoint);
        mcPreferenceManager.setDuasSessionId(duasSessionId);
        processNextStep();
    }

    /**
     * Not a queue step: it does not call processNextStep, and only reLaunchSurf and completeLogout
     * use it.
     */
    private void resetSessionState() {
        appSettings.setLoaded(false);
        AppState.getInstance().setPending(false);
        appSettings.clear();
        UrlFilterManager.reset();
    }


    private void clearDatabaseTables() {
        // The tables are cleared on the main thread and the chain resumes from that posted task,
        // so later steps and completeLogout then run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.getInstance(context).clearAllTables();
                processNextStep();
            }
        });
    }


    private void launchLogoutPage() {
        // Without a loaded config the step does nothing but continue the chain.
        if (appSettings.getConfig() != null) {
            if (CommonUtils.isInBackground()) {
                inBackground = true;
            }
            logoutRequested = true;
            // In the background no activity is started, and completeLogout records the reason in
            // AppState instead; so when the activity is started, the isAppInBackground extra is
            // always false.
            if (!inBackground) {
                final Intent intent = new Intent(context, LogoutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isAppInBackground", inBackground);
                intent.putExtra("istimeout", logoutReason);
                context.startActivity(intent);
            }
            logger.log("[LogoutModule][launchLogoutPage] step performed", false);
        }
        processNextStep();
    }

    /**
     * Final relaunch, run after completeLogout; it never calls processNextStep. In the foreground
     * it resets the session state and restarts from SplashActivity in a cleared task. In the
     * background, or with no config, it only stores the isClearCache flag through a new
     * AgentPreferenceManager.
     */
    private void reLaunchSurf() {
        if (appSettings.getConfig() != null) {
            if (CommonUtils.isInBackground()) {
                inBackground = true;
            }

            logoutRequested = true;
            if (!inBackground) {
                resetSessionState();
                final Intent splashIntent = new Intent(context, SplashActivity.class);
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(splashIntent);
            } else {
                final AgentPreferenceManager agentPreferenceManager = new AgentPreferenceManager(context);
                agentPreferenceManager.putBoolean2("isClearCache", true);
            }
            logger.log("[LogoutModule][reLaunchSurf] step performed", false);
        } else {
            final AgentPreferenceManager agentPreferenceManager = new AgentPreferenceManager(context);
            agentPreferenceManager.putBoolean2("isClearCache", true);
        }
    }

    private void completeLogout() {
        // Download records are cleared only if nothing is downloading now; if downloads are still
        // running after the 500 ms wait, the records stay.
        if (deleteDownloadsRequested) {
            if (contentDownloadDao.getDownloadingContents().isEmpty()) {
                downloadModule.isDownloadPathWritable();
                DatabaseHelper.getInstance(context).clearDownloadContents();
            }
        }
        InjectorProvider.getInstance().resetInjector(context);

        if (logoutRequested) {
            // In the background AppState keeps the command. A configuration update or browser wipe
            // with a loaded config resets the session state now; any other reason, or no config,
            // sets pending to true instead.
            if (inBackground) {
                final AppState appState = AppState.getInstance();
                appState.setCommand(logoutReason);
                if (logoutReason == LogoutReason.CONFIGURATION_UPDATE || logoutReason == LogoutReason.WIPE_BROWSER) {
                    if (appSettings.getConfig() != null) {
                        resetSessionState();
                    } else {
                        appState.setPending(true);
                    }
                } else {
                    appState.setPending(true);
                }
            }
            // Marked completed only when a launch or relaunch step requested the logout.
            mcPreferenceManager.setLogoutCompleted(true);
        }
        // The loaded flag is cleared on every completion, even when no launch step ran.
        appSettings.setLoaded(false);
        logger.log("[LogoutModule][logoutCompleted] step completed", false);
    }

    private void runCacheCleanup() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new WebCacheCleaner(context, appHelper).clearAll();
            }
        });
    }

    /**
     * Runs the next pending step. When no step is left, completes the logout, waiting 500 ms
     * first if downloads are still in progress.
     */
    private void processNextStep() {
        // The head step is removed before it runs, so a step that calls processNextStep again gets
        // the next one.
        final AdminAction nextStep = pendingSteps.peek();

        if (nextStep == null) {
            final TimerTask logoutTask = new TimerTask() {
                @Override
                public void run() {
                    completeLogout();
                }
            };
            // Running downloads delay completion once by 500 ms on a Timer thread; the check is
            // not repeated, so completeLogout runs after the delay whether or not the downloads
            // finished.
            boolean isDownloadCompleted = contentDownloadDao.getDownloadingContents().isEmpty();
            if (isDownloadCompleted) {
                completeLogout();
            } else {
                final Timer timer = new Timer();
                timer.schedule(logoutTask, 500);
            }

        } else {
            pendingSteps.remove(nextStep);

            // Steps run in queue order. RE_LAUNCH_SURF ends the chain, because relaunchSurf does
            // not call processNextStep, so steps queued after it are not run.
            switch (nextStep) {
                case RE_LAUNCH_SURF:
                    relaunchSurf();
                    break;
                case BLOCK_USER:
                    blockUser();
                    break;
                case DELETE_DOWNLOADS:
                    deleteDownloads();
                    break;
                case CLEAR_PREFERENCES:
                    clearPreferences();
                    // clearPreferences has already driven the rest of the queue before it returns,
                    // so this cache cleanup is posted only after the remaining steps were started.
                    runCacheCleanup();
                    break;
                case CLEAR_TABLES:
                    clearDatabaseTables();
                    break;
                case LAUNCH_LOGOUT_SCREEN:
                    launchLogoutPage();
                    break;
            }
        }
    }

    /**
     * completeLogout runs before reLaunchSurf, so the injector is reset and the loaded flag
     * cleared before the splash screen starts; with downloads running, both calls happen together
     * after 500 ms on a Timer thread.
     */
    private void relaunchSurf() {
        final TimerTask relaunchTask = new TimerTask() {
            @Override
            public void run() {
                completeLogout();
                reLaunchSurf();
            }
        };
        boolean isDownloadCompleted = contentDownloadDao.getDownloadingContents().isEmpty();
        if (isDownloadCompleted) {
            completeLogout();
            reLaunchSurf();
        } else {
            final Timer timer = new Timer();
            timer.schedule(relaunchTask, 500);
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app process get it; used for
     * every reason except configuration update and browser wipe.
     */
    private void broadcastLogoutIntent() {
        final Intent broadcastIntent = new Intent("com.sb.ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    private void cancelLoadConfigTimer() {
        loadConfigTimer.cancel();
        logger.log("[LogoutModule][shutdownLoadConfigTimerTask] step performed", false);
    }

    private void shutdownDownloads() {
        downloadModule.cancelLastDownload();
    }

    private void stopSessionTimer() {
        sessionController.stopSessionTimer();
        logger.log("[LogoutModule][shutdownSessionTimer] step performed", false);
    }

    /**
     * For example, MCAgentEventReceiver passes LAUNCH_LOGOUT_SCREEN, DELETE_DOWNLOADS,
     * CLEAR_PREFERENCES and CLEAR_TABLES with AGENT_UN_ENROLLED. The logout broadcast is then
     * sent, and the steps run in that order before completeLogout.
     */
    public void logout(final ActionQueue actions, final LogoutReason logoutReason) {
        this.pendingSteps = actions;
        this.logoutReason = logoutReason;
        appSettings.setEnabled(true);
        stopSessionTimer();
        cancelLoadConfigTimer();
        shutdownDownloads();

        if (logoutReason == LogoutReason.CONFIGURATION_UPDATE || logoutReason == LogoutReason.WIPE_BROWSER) {
            // Posted to the main thread, so when logout is called on the main thread, the tabs
            // close only after the synchronous part of the step chain has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TabManager.closeAllTabs();
                }
            });
        } else {
            broadcastLogoutIntent();
        }
        processNextStep();
    }
}
