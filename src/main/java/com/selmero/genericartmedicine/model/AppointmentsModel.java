/*
 * Carries one appointment record as ten String properties, each exposed through a getter and
 * setter that store and return the value unchanged. No field is derived from another, so callers
 * must keep related values, such as the two payment statuses, in step themselves.
 */
package com.selmero.genericartmedicine.model;

public class AppointmentsModel {

    /**
     * All ten fields are declared in one statement and start null; dateTime and Doc_pay_amount are
     * plain text, so ordering by time or summing amounts needs parsing first.
     */
    private String referenceId, dateTime, applicationFor,Doc_appont_type,Doc_pay_amount,Doc_pay_status, testType, applicationType, paymentStatus, applicationStatus;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getApplicationFor() {
        return applicationFor;
    }

    public void setApplicationFor(String applicationFor) {
        this.applicationFor = applicationFor;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Stored separately from Doc_pay_status; setting one leaves the other as it was.
     */
    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(String applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public String getDoc_pay_amount() {
        return Doc_pay_amount;
    }

    /**
     * The lower-case parameter differs from the field name, so the assignment without this still
     * sets the field.
     */
    public void setDoc_pay_amount(String doc_pay_amount) {
        Doc_pay_amount = doc_pay_amount;
    }

    public String getDoc_pay_status() {
        return Doc_pay_status;
    }

    public void setDoc_pay_status(String doc_pay_status) {
        Doc_pay_status = doc_pay_status;
    }

    public String getDoc_appont_type() {
        return Doc_appont_type;
    }

    public void setDoc_appont_type(String doc_appont_type) {
        Doc_appont_type = doc_appont_type;
    }
}
