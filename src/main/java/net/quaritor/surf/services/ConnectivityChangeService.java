/*
 * Keeps a NetworkChangeReceiver registered for connectivity-change broadcasts for as long as the
 * service lives. onCreate registers the receiver. onDestroy unregisters it, cancels all of the
 * app's notifications and calls stopSelf. The service accepts no bindings.
 */
package net.quaritor.surf.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import net.quaritor.surf.receivers.NetworkChangeReceiver;

public class ConnectivityChangeService extends Service {

    private NetworkChangeReceiver networkChangeReceiver;

    private void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        stopSelf();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // On Android 13 and later, runtime registration needs an explicit export flag, and
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkChangeReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkChangeReceiver, intentFilter, null, null);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            // An IllegalArgumentException here means the receiver is not registered, so it is
            // ignored and notification cleanup still runs.
            try {
                unregisterReceiver(networkChangeReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        clearNotifications();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // If its process is killed, the system does not recreate the service to redeliver a start.
        return START_NOT_STICKY;
    }
}
