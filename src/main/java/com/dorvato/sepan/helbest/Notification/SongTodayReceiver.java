/*
 * Posts one notification for a randomly picked song when the broadcast arrives, provided the
 * STRAN_IRO switch is on and the database file exists. Tapping the notification starts
 * MainActivity with the STRAN_IRO flag and the song's id as extras, and the NotificationTest and
 * MainActivityTest tests show that MainActivity uses these to open that song's page.
 */
package com.dorvato.sepan.helbest.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dorvato.sepan.helbest.Classes.Stran;
import com.dorvato.sepan.helbest.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng;
import com.dorvato.sepan.helbest.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.helbest.MainActivity;
import com.dorvato.sepan.helbest.R;

import java.util.List;
import java.util.Random;

/**
 * Receives the daily alarm and posts the song of the day, whose tap opens its song page.
 */
public class SongTodayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If either guard fails, the method returns before the database is opened, so nothing is
        // posted. NotificationTest relies on this when it fires the alarm before any download.
        if (!new MihengPreferences(context).getBool(Miheng.Key.STRAN_IRO) || !MainDatabase.getDBfile(context).exists())
            return;
        List<Stran> strans = new MainDatabase(context).all();
        // nextInt needs a positive bound, so this relies on all() returning at least one song.
        // With the 8 test songs, the index is 0 to 7.
        Stran stran = strans.get(new Random().nextInt(strans.size()));

        // A receiver has no activity of its own, so NEW_TASK is needed. CLEAR_TASK replaces any
        // running MainActivity stack with the song page.
        Intent songIntent = new Intent(context, MainActivity.class)
                .putExtra(Miheng.Key.STRAN_IRO, true)
                .putExtra("StranId", stran.id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with UPDATE_CURRENT reuses the same PendingIntent and overwrites its
        // extras with the newest song. FLAG_IMMUTABLE sets the mutability that newer Android
        // releases require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, songIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Auto-cancel removes the notification once it is tapped. The fixed notify id 1 makes each
        // post replace the previous one instead of adding another.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_menu_stran_all)
                .setContentTitle(stran.sernav)
                .setContentText(stran.singer)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
