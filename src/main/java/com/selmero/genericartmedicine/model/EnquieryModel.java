/*
 * Holds one enquiry record: several String properties plus a list of SavingMedicine entries, all
 * set and read through accessors with no computation.
 */
package com.selmero.genericartmedicine.model;

import java.util.List;

public class EnquieryModel {
    private String CalcID;
    private String CalcDate;
    private String AddressName;
    private String Address;

    private String EnqStatus;
    /**
     * The saving totals are stored as text and are not recomputed from savingArray, so updating
     * the list leaves them unchanged.
     */
    private String total_saving_per;

    private String total_saving_amount;
    /**
     * Starts null rather than empty, so callers must null-check it before iterating.
     */
    private List<SavingMedicine> savingArray = null;

    public String getCalcID() {
        return CalcID;
    }

    public void setCalcID(String calcID) {
        CalcID = calcID;
    }

    public String getCalcDate() {
        return CalcDate;
    }

    public void setCalcDate(String calcDate) {
        CalcDate = calcDate;
    }

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getEnqStatus() {
        return EnqStatus;
    }

    public void setEnqStatus(String enqStatus) {
        EnqStatus = enqStatus;
    }

    public String getTotal_saving_amount() {
        return total_saving_amount;
    }

    public void setTotal_saving_amount(String total_saving_amount) {
        this.total_saving_amount = total_saving_amount;
    }
    public String getTotal_saving_per() {
        return total_saving_per;
    }
    public void setTotal_saving_per(String total_saving_per) {
        this.total_saving_per = total_saving_per;
    }

    /**
     * Returns the stored reference itself, so changes made through it alter this object's list.
     */
    public List<SavingMedicine> getSavingArray() {
        return savingArray;
    }

    /**
     * Keeps the given reference; a null argument returns the field to its initial null state.
     */
    public void setSavingArray(List<SavingMedicine> savingArray) {
        this.savingArray = savingArray;
    }
}
