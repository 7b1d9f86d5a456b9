package com.dorvato.sepan.helbest.Notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorvato.sepan.helbest.R;

/**
 * Schedules a daily broadcast to SongTodayReceiver and creates the notification channel for it.
 * alarmIntent builds the same PendingIntent each time, so isAlarmSet can check for the one that
 * setAlarm registered.
 */
public class NotificationUtils {

    /**
     * Used both for the channel and for the notifications posted in it.
     */
    static final String CHANNEL_ID = "pref_song_today";

    // FLAG_NO_CREATE gives null while no alarm is set
    private static PendingIntent alarmIntent(Context context, int flags) {
        // The same request code and intent each time make the PendingIntents match, which is how
        // isAlarmSet and a repeated setAlarm find the earlier one.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, SongTodayReceiver.class), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isAlarmSet(Context context) {
        return alarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Fires SongTodayReceiver once a day, starting a day from now.
     */
    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the set wall-clock time; setting it again with a matching
        // PendingIntent replaces the earlier alarm rather than adding one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context, 0));
    }

    public static void createNotifChannel(Context context) {
        // Notification channels exist only from Android 8.0, and creating one with an ID that
        // already exists does not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.title_song_today), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }
}
