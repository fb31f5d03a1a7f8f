package com.selmero.genericartmedicine.model;

/**
 * One tile of the cart's delivery-date strip: day name ("EEE"), day of month ("dd") and the full
 * date ("yyyy-MM-dd") that is stored as the selected date.
 */
public class CalenderModel {

    private String day, date, full_date;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFull_date() {
        return full_date;
    }

    public void setFull_date(String full_date) {
        this.full_date = full_date;
    }
}
