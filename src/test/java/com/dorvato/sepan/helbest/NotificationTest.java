/*
 * Checks the daily alarm that MainActivity schedules and the notification its broadcast posts.
 * Instead of advancing the clock, fireAlarm sends the saved intent of the next scheduled alarm as
 * a broadcast and idles the looper. It then returns every notification posted so far, so the
 * counts add up across calls within a test.
 */
package com.dorvato.sepan.helbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorvato.sepan.helbest.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.helbest.Fragments.SongFragment2;
import com.dorvato.sepan.helbest.Notification.NotificationUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class NotificationTest extends AppTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Notification> fireAlarm() {
        // Needs an alarm to be scheduled already; otherwise peekNextScheduledAlarm returns null.
        Intent alarm = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        context.sendBroadcast(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void mainScreenSetsTheDailyAlarmOnce() {
        // Starting MainActivity a second time must not add another alarm: there is exactly one,
        // repeating daily, and its channel is created.
        assertFalse(NotificationUtils.isAlarmSet(context));
        downloadAndStartMain();
        assertTrue(NotificationUtils.isAlarmSet(context));
        startMain(new Intent(context, MainActivity.class));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("pref_song_today"));
    }

    @Test
    public void alarmPostsTheSongOfTheDayWhichOpensItsPage() {
        // No database yet: nothing is posted
        NotificationUtils.setAlarm(context);
        prefs().edit().putBoolean("pref_song_today", true).commit();
        assertEquals(0, fireAlarm().size());

        downloadAndStartMain();
        // With the database present, the switch alone decides: off posts nothing, on posts one.
        prefs().edit().putBoolean("pref_song_today", false).commit();
        assertEquals(0, fireAlarm().size());
        prefs().edit().putBoolean("pref_song_today", true).commit();
        List<Notification> posted = fireAlarm();
        assertEquals(1, posted.size());

        // The tap intent carries the flag and the song id. The notification title and the opened
        // song page both match that song's title.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("pref_song_today", false));
        String title = new MainDatabase(context).get(open.getIntExtra("StranId", -1)).sernav;
        assertEquals(title, posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(title, ((SongFragment2) page(startMain(open))).getTitle(context));
    }
}
