/*
 * Started, unbound service whose only work is in onTaskRemoved. When the user removes the app's
 * task, it restores the system proxy through ProxySettings and then stops itself.
 */
package net.quaritor.surf.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import net.quaritor.surf.utils.ProxySettings;

/**
 * Runs from startup until logout to notice the app being removed from recents, so the system
 * proxy set for the local listener does not outlive the browser.
 */
public class BrowserTrackingService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The proxy is restored before stopSelf, while the service still runs.
        ProxySettings.restoreSystemProxy();
        stopSelf();
    }
}
