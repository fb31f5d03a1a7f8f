package com.selmero.genericartmedicine.model;

/**
 * Holder for the alarms of one medicine. AddAlarmFragment only creates it; the alarms themselves
 * live in DbHandler's alarm_data table.
 */
public class AlarmList {
}
