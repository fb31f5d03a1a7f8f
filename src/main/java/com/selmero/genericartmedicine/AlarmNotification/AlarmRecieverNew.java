/*
 * Posts a notification each time one of the weekly medicine alarms fires, building its text from
 * the optional name and dose extras; a tap opens the medicine reminder screen in a new task.
 */
package com.selmero.genericartmedicine.AlarmNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.AlarmMainFragment;

/**
 * Receives the weekly medicine alarms set by AddAlarmFragment and shows a notification with the
 * "med name" and "dose" extras; a tap opens the medicine reminder screen.
 */
public class AlarmRecieverNew extends BroadcastReceiver {

    /**
     * A channel separate from the one used by the single-reminder alarms.
     */
    private static final String CHANNEL_ID = "medicine_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // With "Aspirin" and "1 tablet" the text reads "Time to take 1 tablet of Aspirin"; with no
        // dose it reads "Time to take Aspirin".
        String medName = intent.getStringExtra("med name");
        String dose = intent.getStringExtra("dose");
        // An alarm rescheduled from the time list carries no name or dose.
        String text = medName == null ? "Time to take your medicine" : "Time to take " + (dose == null ? "" : dose + " of ") + medName;

        Intent openIntent = new Intent(context, AlarmMainFragment.class);
        // NEW_TASK is required because the start comes from a receiver's context rather than from
        // an activity.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no flags: every notification shares one PendingIntent, as the target
        // intent carries no extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent, 0);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.reminder), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_app_logo)
                .setContentTitle(context.getString(R.string.reminder))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The current time in ms, cut to an int, serves as the id, so each notification stays
        // separate instead of replacing the last one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
