package com.selmero.genericartmedicine.Alarm;

import android.os.Bundle;

import com.selmero.genericartmedicine.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The reminder form filled with the stored reminder whose row id is the "Reminder_ID" extra.
 * Saving updates that row and sets its alarm again, or only cancels it when it is made inactive.
 */
public class ReminderEditActivity extends ReminderAddActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.reminder);

        Reminder reminder = rb.getReminder(Integer.parseInt(getIntent().getStringExtra("Reminder_ID")));
        if (reminder == null) {
            finish();
            return;
        }
        mId = reminder.getID();
        mRemindID = reminder.getRemindID();
        mDailyDose = reminder.getRemindDailyDose();
        mTitle.setText(reminder.getTitle());
        mDose.setText(reminder.getRemindDoseIntake());
        mRepeat.setChecked("true".equals(reminder.getRepeat()));
        mRepeatNo.setText(reminder.getRepeatNo());
        mActive.setChecked("true".equals(reminder.getActive()));

        // Reminders made here store dd-MM-yyyy; those fetched from the server may keep yyyy-MM-dd.
        for (String format : new String[]{"dd-MM-yyyy HH:mm", "yyyy-MM-dd HH:mm"}) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setLenient(false);
            try {
                mCalendar.setTime(sdf.parse(reminder.getDate() + " " + reminder.getTime()));
                break;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        showDateTime();
    }
}
