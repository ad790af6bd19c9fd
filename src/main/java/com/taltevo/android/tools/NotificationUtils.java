package com.taltevo.android.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSettingCache;
import com.taltevo.android.utils.Utils;

/**
 * The app's notifications (new messages, pushes): one per id, so a new one replaces the last of
 * the same id. Sound and vibration follow the user's notification settings.
 */
public class NotificationUtils {

    private static final String DEFAULT_CHANNEL = "default";

    public static class Model {
        public int id;
        public String title;
        public String content;
        public PendingIntent action;
        /**
         * The channel of a notification with its own sound (e.g. a voice reminder); null for the
         * default channel.
         */
        public String soundChannel;

        public void sendOut(Context context) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            boolean voice = UserSettingCache.getNotificationVoiceStatus();
            boolean vibration = UserSettingCache.getNotificationVibrationStatus();
            // Android 8+ takes sound and vibration from the channel, not setDefaults, and keeps a
            // channel's once made: the default channel has one id per pair of switches.
            String channelId = Utils.isNullString(soundChannel)
                    ? DEFAULT_CHANNEL + (voice ? "" : "_silent") + (vibration ? "_vibrate" : "") : soundChannel;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
                String name = Utils.isNullString(soundChannel) ? context.getString(R.string.system_default_channel) : soundChannel;
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                if (Utils.isNullString(soundChannel)) {
                    if (!voice) {
                        channel.setSound(null, null);
                    }
                    channel.enableVibration(vibration);
                }
                manager.createNotificationChannel(channel);
            }
            int defaults = 0;
            if (voice) {
                defaults |= NotificationCompat.DEFAULT_SOUND;
            }
            if (vibration) {
                defaults |= NotificationCompat.DEFAULT_VIBRATE;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentIntent(action)
                    .setAutoCancel(true)
                    .setDefaults(defaults)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            manager.notify(id, builder.build());
        }
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
