/*
 * Plain holder of one reminder row with every field kept as text. ReminderDatabase fills it in
 * column order, and the add and edit screens build it from the form; the id is fixed at
 * construction and has no setter.
 */
package com.selmero.genericartmedicine.Alarm;

/**
 * One row of ReminderDatabase. Date is "dd-MM-yyyy", time "HH:mm"; repeat and active are "true" or
 * "false"; repeatNo and repeatType give the repeat interval (e.g. "1", "Day"). remindID is the
 * server's id of the reminder (empty for one made on the phone), remindDailyDose the number of
 * doses a day and remindDoseIntake what one dose is.
 */
public class Reminder {

    /**
     * 0 means not stored yet; a stored row's id is also the alarm's request code and the
     * notification id.
     */
    private int mID;
    private String mTitle, mDate, mTime, mRepeat, mRepeatNo, mRepeatType, mActive;
    private String mRemindID, mRemindType, mRemindDailyDose, mRemindDoseIntake;

    /**
     * Leaves every text field null and the id 0.
     */
    public Reminder() {
    }

    public Reminder(String title, String date, String time, String repeat, String repeatNo, String repeatType, String active,
                    String remindID, String remindType, String remindDailyDose, String remindDoseIntake) {
        // For a reminder not yet inserted: id 0, which the add screen reads as "insert rather than
        // update".
        this(0, title, date, time, repeat, repeatNo, repeatType, active, remindID, remindType, remindDailyDose, remindDoseIntake);
    }

    /**
     * The argument order matches the column order ReminderDatabase reads, with id first.
     */
    public Reminder(int id, String title, String date, String time, String repeat, String repeatNo, String repeatType, String active,
                    String remindID, String remindType, String remindDailyDose, String remindDoseIntake) {
        mID = id;
        mTitle = title;
        mDate = date;
        mTime = time;
        mRepeat = repeat;
        mRepeatNo = repeatNo;
        mRepeatType = repeatType;
        mActive = active;
        mRemindID = remindID;
        // The form saves "2" for a repeating reminder and "1" for a one-shot one.
        mRemindType = remindType;
        mRemindDailyDose = remindDailyDose;
        mRemindDoseIntake = remindDoseIntake;
    }

    /**
     * Used by AlarmReceiver as the notification id, so all alarms of one row share a single
     * notification slot.
     */
    public int getID() {
        return mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getRepeat() {
        return mRepeat;
    }

    public void setRepeat(String repeat) {
        mRepeat = repeat;
    }

    public String getRepeatNo() {
        return mRepeatNo;
    }

    public void setRepeatNo(String repeatNo) {
        mRepeatNo = repeatNo;
    }

    public String getRepeatType() {
        return mRepeatType;
    }

    public void setRepeatType(String repeatType) {
        mRepeatType = repeatType;
    }

    public String getActive() {
        return mActive;
    }

    public void setActive(String active) {
        mActive = active;
    }

    public String getRemindID() {
        return mRemindID;
    }

    public void setRemindID(String remindID) {
        mRemindID = remindID;
    }

    public String getRemindType() {
        return mRemindType;
    }

    public void setRemindType(String remindType) {
        mRemindType = remindType;
    }

    public String getRemindDailyDose() {
        return mRemindDailyDose;
    }

    public void setRemindDailyDose(String remindDailyDose) {
        mRemindDailyDose = remindDailyDose;
    }

    public String getRemindDoseIntake() {
        return mRemindDoseIntake;
    }

    public void setRemindDoseIntake(String remindDoseIntake) {
        mRemindDoseIntake = remindDoseIntake;
    }
}
