/*
 * Holds one reminder record as eleven independent String fields, with a getter and setter for
 * each. There is no constructor beyond the default and no checking, so every field is null until
 * it is set. Callers do any parsing of the dose, date and time text.
 */
package com.selmero.genericartmedicine.model;

public class ReminderModel {
    /**
     * Every value is kept as raw text, including the dates, the doses and the AM/PM marker;
     * nothing here parses or compares them, so each format is whatever the setter was given.
     */
    private String RemindID;
    private String FK_CustomerID;
    private String RemindType;
    private String RemindMedicine;
    private String RemindDailyDose;
    private String RemindDoseIntake;
    private String RemindStartDate;
    private String RemindEndDate;
    private String RemindDoseTime;
    private String RemindTimeAMPM;
    private String RemindStatus;

    public String getRemindID() {
        return RemindID;
    }

    /**
     * The parameter differs from the field only in case, and Java treats these as separate names,
     * so this plain assignment writes the field; if the parameter were given the field's exact
     * spelling, the line would assign the parameter to itself unless this. were added.
     */
    public void setRemindID(String remindID) {
        RemindID = remindID;
    }

    public String getFK_CustomerID() {
        return FK_CustomerID;
    }

    public void setFK_CustomerID(String FK_CustomerID) {
        this.FK_CustomerID = FK_CustomerID;
    }

    public String getRemindType() {
        return RemindType;
    }

    public void setRemindType(String remindType) {
        RemindType = remindType;
    }

    public String getRemindMedicine() {
        return RemindMedicine;
    }

    public void setRemindMedicine(String remindMedicine) {
        RemindMedicine = remindMedicine;
    }

    public String getRemindDailyDose() {
        return RemindDailyDose;
    }

    public void setRemindDailyDose(String remindDailyDose) {
        RemindDailyDose = remindDailyDose;
    }

    public String getRemindDoseIntake() {
        return RemindDoseIntake;
    }

    public void setRemindDoseIntake(String remindDoseIntake) {
        RemindDoseIntake = remindDoseIntake;
    }

    public String getRemindStartDate() {
        return RemindStartDate;
    }

    public void setRemindStartDate(String remindStartDate) {
        RemindStartDate = remindStartDate;
    }

    public String getRemindEndDate() {
        return RemindEndDate;
    }

    public void setRemindEndDate(String remindEndDate) {
        RemindEndDate = remindEndDate;
    }

    public String getRemindDoseTime() {
        return RemindDoseTime;
    }

    public void setRemindDoseTime(String remindDoseTime) {
        RemindDoseTime = remindDoseTime;
    }

    public String getRemindTimeAMPM() {
        return RemindTimeAMPM;
    }

    public void setRemindTimeAMPM(String remindTimeAMPM) {
        RemindTimeAMPM = remindTimeAMPM;
    }

    public String getRemindStatus() {
        return RemindStatus;
    }

    public void setRemindStatus(String remindStatus) {
        RemindStatus = remindStatus;
    }

}
