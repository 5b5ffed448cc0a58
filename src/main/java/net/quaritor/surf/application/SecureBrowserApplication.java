/*
 * Sets up process-wide services at startup and tracks whether any activity is visible. onCreate
 * publishes the instance and gives the injector its context, and only then injects this object's
 * fields. Later steps use those fields for notifications, analytics and the debug-mode preference.
 * Lifecycle callbacks raise a static counter as activities start and lower it as they stop, and
 * isAppInBackground reads that counter. Loading the native library is optional: a link failure is
 * logged and startup continues.
 */
package net.quaritor.surf.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.inject.Inject;

import net.quaritor.surf.common.UiExceptionHandler;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.IoUtils;

import fenvotix.WebEventConfigFactory;

import analytics2.AnalyticsManager;
import analytics2.XsightEventListener;

import app.diagnostics.LoggerHolder;

public class SecureBrowserApplication extends MultiDexApplication {
    private static SecureBrowserApplication application;
    @Inject
    private WebEventConfigFactory mPluginProvider;
    @Inject
    private AnalyticsManager analyticsManager;
    @Inject
    private NotificationHelper notificationController;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;


    /**
     * Count of started but not yet stopped activities. For example, if two start and one stops,
     * the count is 1 and the app still counts as foreground until the second stops.
     */
    private static int numRunningActivities = 0;

    static int getRunningActivities() {
        return numRunningActivities;
    }

    static void setRunningActivities(int numRunningActivities) {
        SecureBrowserApplication.numRunningActivities = numRunningActivities;
    }

    /**
     * Returns the running instance, which is set in onCreate.
     */
    public static synchronized SecureBrowserApplication getApplication() {
        return application;
    }

    /**
     * True only when the counter is zero; the stop callback never lowers it below zero, so "< 1"
     * means exactly zero.
     */
    public static boolean isAppInBackground() {
        return numRunningActivities < 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the same class lock as the synchronized getApplication, so readers see the
        // assignment; before this runs, getApplication returns null.
        synchronized (SecureBrowserApplication.class) {
            application = this;
        }
        MultiDex.install(this);
        // The injector needs the context before anything is injected, including the
        // UiExceptionHandler built below, which injects itself in its constructor.
        InjectorProvider.setContext(this);
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Jdk14Logger");
        LoggerHolder.INSTANCE.initialize(this);
        // Fills the @Inject fields, which this method reads further down, so this call must stay
        // ahead of those uses.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        Thread.setDefaultUncaughtExceptionHandler(new UiExceptionHandler());
        IoUtils.createTabImageFolder(this);
        IoUtils.createAppFolder(this);
        notificationController.cancelAll2();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public synchronized void onActivityStarted(@NonNull Activity activity) {
                SecureBrowserApplication.setRunningActivities(getRunningActivities() + 1);
            }

            @Override
            public synchronized void onActivityStopped(@NonNull Activity activity) {
                if (getRunningActivities() > 0) {
                    SecureBrowserApplication.setRunningActivities(getRunningActivities() - 1);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });

        XsightEventListener.INSTANCE.initialize(this, mPluginProvider, analyticsManager);

        // Both the library load and the native call sit inside the try, so an UnsatisfiedLinkError
        // from either is only logged.
        try {
            System.loadLibrary("fdsan-disable");
            suppressFdsanFatalError();
        } catch (UnsatisfiedLinkError e) {
            LoggerHolder.INSTANCE.getLogger().info("[SecureBrowserApplication][onCreate] error loading fdsan library");
        }

        // Debug logging follows the stored ENABLESENDDEVICEREPORT flag and is off when the key is
        // missing.
        LoggerHolder.INSTANCE.setDebugMode(mcPreferenceManager.getBoolean("ENABLESENDDEVICEREPORT", false));
    }

    private native String suppressFdsanFatalError();
}
