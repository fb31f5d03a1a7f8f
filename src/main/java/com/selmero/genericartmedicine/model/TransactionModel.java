/*
 * Holds one transaction record as seven String fields, with a getter and setter each and no other
 * logic. Every field, including the amount and the date, stays null until set and keeps whatever
 * text it is given.
 */
package com.selmero.genericartmedicine.model;

public class TransactionModel {
    private String Transaction_ID;
    private String Transaction_Date;
    private String FK_CustomerID ;
    /**
     * The amount is text, not a number, so summing or comparing transactions means parsing it
     * outside this class.
     */
    private String Transaction_Amount;
    private String Transaction_Description;
    private String Transaction_Type;
    private String Payment_Type;

    public String getTransaction_ID() {
        return Transaction_ID;
    }

    public void setTransaction_ID(String transaction_ID) {
        Transaction_ID = transaction_ID;
    }

    public String getTransaction_Date() {
        return Transaction_Date;
    }

    public void setTransaction_Date(String transaction_Date) {
        Transaction_Date = transaction_Date;
    }

    public String getFK_CustomerID() {
        return FK_CustomerID;
    }

    /**
     * Here the parameter has the same spelling as the field, so this. is required to reach the
     * field; the other setters rely on the case difference instead.
     */
    public void setFK_CustomerID(String FK_CustomerID) {
        this.FK_CustomerID = FK_CustomerID;
    }

    public String getTransaction_Amount() {
        return Transaction_Amount;
    }

    public void setTransaction_Amount(String transaction_Amount) {
        Transaction_Amount = transaction_Amount;
    }

    public String getTransaction_Description() {
        return Transaction_Description;
    }

    public void setTransaction_Description(String transaction_Description) {
        Transaction_Description = transaction_Description;
    }

    public String getTransaction_Type() {
        return Transaction_Type;
    }

    public void setTransaction_Type(String transaction_Type) {
        Transaction_Type = transaction_Type;
    }

    public String getPayment_Type() {
        return Payment_Type;
    }

    public void setPayment_Type(String payment_Type) {
        Payment_Type = payment_Type;
    }
}
