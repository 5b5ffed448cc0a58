package net.quaritor.surf.controller;

import android.app.NotificationChannel;

/** Simple notification channel factory. */
public final class NotificationChannels {

    /**
     * Create NotificationChannel.
     *
     * @param channelId associated channelId.
     * @param name associated name.
     * @param priority associated priority..
     * @return returns NotificationChannel..
     */
    public static NotificationChannel createChannel(String channelId, CharSequence name, int priority) {
        // NotificationChannel exists only from Android O (API 26). Callers must check the SDK
        // version first, as NotificationHelper does.
        return new NotificationChannel(channelId, name, priority);
    }
}
