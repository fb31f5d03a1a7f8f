package com.selmero.genericartmedicine.Alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local store of the medicine reminders (table "reminders" in ReminderDatabase.db). The row id is
 * also the id of the reminder's alarm in AlarmReceiver.
 */
public class ReminderDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "reminders";
    // The column order every query selects, matching readReminder.
    private static final String COLUMNS = "id, title, date, time, repeat, repeat_no, repeat_type, active, remind_id, remind_type, remind_daily_dose, remind_dose_intake";

    public ReminderDatabase(Context context) {
        super(context, "ReminderDatabase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, date TEXT, time TEXT,"
                + " repeat TEXT, repeat_no TEXT, repeat_type TEXT, active TEXT, remind_id TEXT, remind_type TEXT,"
                + " remind_daily_dose TEXT, remind_dose_intake TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    private ContentValues values(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put("title", reminder.getTitle());
        values.put("date", reminder.getDate());
        values.put("time", reminder.getTime());
        values.put("repeat", reminder.getRepeat());
        values.put("repeat_no", reminder.getRepeatNo());
        values.put("repeat_type", reminder.getRepeatType());
        values.put("active", reminder.getActive());
        values.put("remind_id", reminder.getRemindID());
        values.put("remind_type", reminder.getRemindType());
        values.put("remind_daily_dose", reminder.getRemindDailyDose());
        values.put("remind_dose_intake", reminder.getRemindDoseIntake());
        return values;
    }

    private Reminder readReminder(Cursor c) {
        return new Reminder(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11));
    }

    private ArrayList<Reminder> query(String sql, String[] args) {
        ArrayList<Reminder> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(readReminder(c));
        }
        c.close();
        return list;
    }

    /**
     * Returns the new row id, which the caller uses as the alarm id.
     */
    public int addReminder(Reminder reminder) {
        return (int) getWritableDatabase().insert(TABLE, null, values(reminder));
    }

    public int getReminderCount() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Returns null when no row has this id.
     */
    public Reminder getReminder(int id) {
        ArrayList<Reminder> list = query("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * One entry per title: the times of all doses with that title are joined by "," in time order,
     * e.g. "08:00,20:00"; the other fields come from one of those rows.
     */
    public ArrayList<Reminder> getAllReminders() {
        return query("SELECT id, title, date, group_concat(time, ','), repeat, repeat_no, repeat_type, active, remind_id,"
                + " remind_type, remind_daily_dose, remind_dose_intake FROM (SELECT * FROM " + TABLE + " ORDER BY time)"
                + " GROUP BY title ORDER BY id", null);
    }

    /**
     * Every row (one dose time each) with this title.
     */
    public ArrayList<Reminder> getReminderId(String title) {
        return query("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE title = ? ORDER BY time", new String[]{title});
    }

    public int updateReminder(Reminder reminder) {
        return getWritableDatabase().update(TABLE, values(reminder), "id = ?", new String[]{String.valueOf(reminder.getID())});
    }

    /**
     * Sets the daily dose count of every row of one server reminder.
     */
    public int UpdateReminder(String remindDailyDose, String remindID) {
        ContentValues values = new ContentValues();
        values.put("remind_daily_dose", remindDailyDose);
        return getWritableDatabase().update(TABLE, values, "remind_id = ?", new String[]{remindID});
    }

    public void deleteReminder(Reminder reminder) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(reminder.getID())});
    }
}
