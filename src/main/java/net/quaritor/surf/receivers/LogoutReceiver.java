/*
 * Receiver bound to a single activity. It finishes that activity on any broadcast it receives and
 * ignores the intent's action and extras.
 */
package net.quaritor.surf.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity when the logout broadcast arrives.
 */
public class LogoutReceiver extends BroadcastReceiver {

    private final Activity activity;

    public LogoutReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.finish();
    }
}
