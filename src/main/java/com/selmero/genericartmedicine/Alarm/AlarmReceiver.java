/*
 * Turns a stored reminder's row id into an alarm, and later into a notification. setAlarm,
 * setRepeatAlarm and cancelAlarm all build their broadcast through pendingIntent, so the same row
 * id always gives a matching PendingIntent and a cancel reaches the alarm set earlier. When the
 * alarm fires, onReceive reads the id back from the extra, loads that row and posts a
 * high-priority notification whose tap opens the edit screen for the row.
 */
package com.selmero.genericartmedicine.Alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selmero.genericartmedicine.R;

import java.util.Calendar;

/**
 * Schedules the alarms of ReminderDatabase rows and, when one goes off, shows a notification for
 * that reminder. The row id is the alarm's request code and travels as the "Reminder_ID" extra.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Shared by every reminder notification; from Android O on, a notification must name a channel
     * that exists.
     */
    static final String CHANNEL_ID = "reminder_channel";

    @Override
    public void onReceive(Context context, Intent intent) {
        // pendingIntent stores the id as a string; a missing or non-numeric extra makes
        // Integer.parseInt throw NumberFormatException.
        String id = intent.getStringExtra("Reminder_ID");
        ReminderDatabase reminderDatabase = new ReminderDatabase(context);
        Reminder reminder = reminderDatabase.getReminder(Integer.parseInt(id));
        reminderDatabase.close();
        // A row deleted after its alarm was set ends here, with no notification.
        if (reminder == null) {
            return;
        }

        // A tap opens the reminder itself.
        Intent editIntent = new Intent(context, ReminderEditActivity.class);
        editIntent.putExtra("Reminder_ID", id);
        // Using the row id as request code gives each reminder its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extra of one that already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(id), editIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so repeating this
            // on each alarm still leaves one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.reminder), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_app_logo)
                .setContentTitle(reminder.getTitle())
                .setContentText(reminder.getRemindDoseIntake())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The row id as notification id makes a repeat alarm replace the earlier notification for
        // that reminder instead of stacking.
        manager.notify(reminder.getID(), builder.build());
    }

    /**
     * Intent equality ignores extras, so alarms are told apart by the request code alone;
     * cancelAlarm must pass the id that set the alarm.
     */
    private PendingIntent pendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Reminder_ID", String.valueOf(id));
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * One alarm at the calendar's time.
     */
    public void setAlarm(Context context, Calendar calendar, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device; a trigger time already past
        // fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent(context, id));
    }

    /**
     * An alarm at the calendar's time that repeats every repeatTime milliseconds.
     */
    public void setRepeatAlarm(Context context, Calendar calendar, int id, long repeatTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatTime, pendingIntent(context, id));
    }

    public void cancelAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, id));
    }
}
