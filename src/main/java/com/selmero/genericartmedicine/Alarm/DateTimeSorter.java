package com.selmero.genericartmedicine.Alarm;

/**
 * Pairs a reminder's position in a list with its "date time" text, so the list can be sorted by
 * date and time and still be read back in the original order.
 */
public class DateTimeSorter {

    private int index;
    private String dateTime;

    public DateTimeSorter(int index, String dateTime) {
        this.index = index;
        this.dateTime = dateTime;
    }

    public int getIndex() {
        return index;
    }

    public String getDateTime() {
        return dateTime;
    }
}
