/*
 * Collects a reminder from the form and turns it into a stored row plus an alarm. mCalendar holds
 * the picked moment: the two pickers change it, showDateTime copies it into the date and time
 * labels, and saveReminder stores those label texts while passing the calendar itself as the
 * trigger time. mId chooses between insert and update, which lets ReminderEditActivity reuse the
 * whole flow after preloading the fields.
 */
package com.selmero.genericartmedicine.Alarm;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.selmero.genericartmedicine.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Form for one medicine reminder: medicine, dose, date, time, and whether it repeats every N days.
 * Saving stores it in ReminderDatabase and sets its alarm; Reminder_Fragment re-reads the list when
 * it resumes.
 */
public class ReminderAddActivity extends AppCompatActivity {

    /**
     * 24 h × 60 min × 60 s × 1000 ms, the length of one repeat step.
     */
    private static final long milDay = 86400000L;

    EditText mTitle, mDose, mRepeatNo;
    TextView mDate, mTime;
    CheckBox mRepeat, mActive;
    /**
     * Starts at the current moment; it is both the source of the labels and the alarm's trigger
     * time, so the two always agree.
     */
    Calendar mCalendar = Calendar.getInstance();
    ReminderDatabase rb;
    // 0 while the reminder is not stored yet; server fields are kept when an existing one is edited.
    int mId = 0;
    /**
     * Defaults for a reminder made on the phone: no server id and one dose a day.
     */
    String mRemindID = "", mDailyDose = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_add);
        setTitle(R.string.add_reminder);
        rb = new ReminderDatabase(this);

        mTitle = findViewById(R.id.reminder_title);
        mDose = findViewById(R.id.reminder_dose);
        mDate = findViewById(R.id.reminder_date);
        mTime = findViewById(R.id.reminder_time);
        mRepeat = findViewById(R.id.reminder_repeat);
        mRepeatNo = findViewById(R.id.reminder_repeat_no);
        mActive = findViewById(R.id.reminder_active);
        // Fills the labels before any picker is used, so saving straight away stores the current
        // date and time.
        showDateTime();

        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ReminderAddActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Picker months are 0-based like Calendar's; the hour and minute already
                        // chosen are kept.
                        mCalendar.set(year, month, dayOfMonth);
                        showDateTime();
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(ReminderAddActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The picker opens in 24-hour mode, matching the "HH:mm" label.
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);
                        showDateTime();
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
            }
        });

        findViewById(R.id.reminder_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });
    }

    void showDateTime() {
        // Clears the seconds so the alarm lands at the start of the chosen minute; milliseconds
        // stay as they were. ReminderEditActivity parses these label formats back.
        mCalendar.set(Calendar.SECOND, 0);
        mDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(mCalendar.getTime()));
        mTime.setText(new SimpleDateFormat("HH:mm").format(mCalendar.getTime()));
    }

    private void saveReminder() {
        String title = mTitle.getText().toString().trim();
        String repeatNo = mRepeatNo.getText().toString().trim();
        if (title.isEmpty()) {
            mTitle.setError("Please enter medicine name!");
            return;
        }
        // A repeat of 0 days would give a zero interval, so it is rejected along with an empty
        // field.
        if (mRepeat.isChecked() && (repeatNo.isEmpty() || Long.parseLong(repeatNo) == 0)) {
            mRepeatNo.setError("Please enter the number of days!");
            return;
        }
        // A one-shot reminder still stores "1", so the column is never empty.
        if (repeatNo.isEmpty()) {
            repeatNo = "1";
        }
        // RemindType "1" is a one-shot reminder, as in the server's data.
        Reminder reminder = new Reminder(mId, title, mDate.getText().toString(), mTime.getText().toString(),
                String.valueOf(mRepeat.isChecked()), repeatNo, "Day", String.valueOf(mActive.isChecked()),
                mRemindID, mRepeat.isChecked() ? "2" : "1", mDailyDose, mDose.getText().toString().trim());

        AlarmReceiver receiver = new AlarmReceiver();
        if (mId == 0) {
            // The new row id becomes the alarm id; SQLiteDatabase.insert returns -1 when the
            // insert fails.
            mId = rb.addReminder(reminder);
        } else {
            rb.updateReminder(reminder);
            // The old alarm is dropped after the update, so an edited reminder that is switched
            // off keeps no alarm.
            receiver.cancelAlarm(this, mId);
        }
        if (mActive.isChecked()) {
            if (mRepeat.isChecked()) {
                // E.g. repeatNo "3" gives 3 × 86400000 = 259200000 ms between alarms.
                receiver.setRepeatAlarm(this, mCalendar, mId, Long.parseLong(repeatNo) * milDay);
            } else {
                receiver.setAlarm(this, mCalendar, mId);
            }
        }
        // Lets the caller know a reminder was saved before the form closes.
        setResult(RESULT_OK);
        finish();
    }
}
