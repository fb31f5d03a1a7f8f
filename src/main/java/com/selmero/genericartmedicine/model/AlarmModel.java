package com.selmero.genericartmedicine.model;

import java.io.Serializable;

/**
 * One row of the alarm_data table. timeMillis holds the display time ("2:30pm"). Each weekday
 * holds the request code of that day's alarm, or null when the day is not set; DbHandler.insert
 * writes "0" for an unset day, so "0" is read as null.
 */
public class AlarmModel implements Serializable {

    private int alarmId;
    private String medName, dose, timeMillis;
    private String mon, tue, wed, thu, fri, sat, sun;

    private static String day(String requestCode) {
        return "0".equals(requestCode) ? null : requestCode;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public String getMedName() {
        return medName;
    }

    public void setMedName(String medName) {
        this.medName = medName;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(String timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getMon() {
        return mon;
    }

    public void setMon(String mon) {
        this.mon = day(mon);
    }

    public String getTue() {
        return tue;
    }

    public void setTue(String tue) {
        this.tue = day(tue);
    }

    public String getWed() {
        return wed;
    }

    public void setWed(String wed) {
        this.wed = day(wed);
    }

    public String getThu() {
        return thu;
    }

    public void setThu(String thu) {
        this.thu = day(thu);
    }

    public String getFri() {
        return fri;
    }

    public void setFri(String fri) {
        this.fri = day(fri);
    }

    public String getSat() {
        return sat;
    }

    public void setSat(String sat) {
        this.sat = day(sat);
    }

    public String getSun() {
        return sun;
    }

    public void setSun(String sun) {
        this.sun = day(sun);
    }
}
