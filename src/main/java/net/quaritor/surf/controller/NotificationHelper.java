/*
 * Shows one notification built from a NotificationInfo and can clear every notification this app
 * has posted. The title resource doubles as the request code of the PendingIntent, and the icon
 * resource doubles as the notification id, so a second notification with the same icon replaces
 * the first. On Android 8.0 and later it registers a high-importance channel before building, and
 * its accent color is read from stored preferences.
 */
package net.quaritor.surf.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.models.NotificationInfo;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.utils.CommonUtils;

public class NotificationHelper {
    private final Context context;
    private AgentPreferenceManager preferences;

    @Inject
    public NotificationHelper(Context ctx, AgentPreferenceManager preferences) {
        this.context = ctx;
        this.preferences = preferences;
    }

    /**
     * Removes every notification this app has posted through the system manager.
     */
    public void cancelAll2(){
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Show notification.
     *
     * @param notificationInfo notification details
     */
	public void showNotification(NotificationInfo notificationInfo) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // TextUtils.isEmpty is true for null as well, so the toString().trim() call further down
        // never runs on null text.
        if (TextUtils.isEmpty(notificationInfo.getContentText())) {
            notificationInfo.setContentText("");
        }

        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, which
        // here is the title resource.
        PendingIntent pending = PendingIntent.getActivity(
                context,
                notificationInfo.getTitleRes(),
                notificationInfo.getContentIntent(),
                CommonUtils.addImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));

        NotificationCompat.Builder builder;
        // Channels are required from Android 8.0; registering a channel id that already exists
        // does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannels.createChannel(
                    "Notification_Channel_3",
                    "Surf Notification channel 3",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "Notification_Channel_3");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSound(null);
        builder.setContentTitle(notificationInfo.getTitle());

        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pending);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setAutoCancel(notificationInfo.isAutoCancel());
        builder.setContentText(notificationInfo.getContentText().toString().trim());

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationInfo.getContentText()));

        builder.setSmallIcon(R.drawable.surf_notification);
        // Takes the stored theme color, with a fixed blue when none is stored.
        builder.setColor(preferences.getInt(
                "KEY_THEME_PRIMARY_COLOR",
                Color.parseColor("#2F72A8")));

        // For auto-cancel notifications, the notification already posted under the same icon id is
        // removed before the new one goes up.
        if (notificationInfo.isAutoCancel()) {
            notificationManager.cancel(notificationInfo.getIconRes());
        }

        notificationManager.notify(notificationInfo.getIconRes(), builder.build());
    }
}
