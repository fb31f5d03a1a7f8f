package com.selmero.genericartmedicine;

import android.content.Context;

/**
 * Schedules and cancels the weekly medicine alarms. day is a Calendar DAY_OF_WEEK (1 Sunday to 7
 * Saturday); reqCode and id are the alarm id with the weekday digit appended.
 */
public interface AlarmClickListner {

    void startAlarm(Context context, int hours, int minutes, int day, int reqCode);

    void canncleAlarm(int id, Context context);
}
