/*
 * Carries one line of a brand-versus-generic price comparison as fifteen String fields with paired
 * getters and setters. The class computes nothing: totals, saving amount and saving percent are
 * stored exactly as set, with no link enforced between them and the prices or quantity. Each field
 * is null until its setter runs.
 */
package com.selmero.genericartmedicine.model;

public class SavingMedicine {
    private String CalcItemID;
    private String CalcID;
    private String CalcDate;
    private String MobileNumber;
    private String BrandMedicine;
    /**
     * Prices, quantity, totals and saving figures are all text, so any arithmetic needs the caller
     * to parse them first, and a value that is not numeric is accepted here unchanged.
     */
    private String BrandPrice;
    private String GenericCode;
    private String contentName;
    private String GenericPrice;
    private String SavingAmount;
    private String SavingPercent;
    private String CalcItemQty;
    private String Packaging;
    private String brandTotal;
    private String genericTotal ;

    /**
     * The totals are stored apart from BrandPrice, GenericPrice and CalcItemQty; reading a total
     * does not derive it from price times quantity, so it holds only what the last setBrandTotal
     * or setGenericTotal call stored.
     */
    public String getBrandTotal() {
        return brandTotal;
    }

    public void setBrandTotal(String brandTotal) {
        this.brandTotal = brandTotal;
    }

    public String getGenericTotal() {
        return genericTotal;
    }

    public void setGenericTotal(String genericTotal) {
        this.genericTotal = genericTotal;
    }

    public String getPackaging() {
        return Packaging;
    }

    public void setPackaging(String packaging) {
        Packaging = packaging;
    }

    public String getCalcItemID() {
        return CalcItemID;
    }

    /**
     * The field name starts with a capital and the parameter with a lower-case letter, so no this.
     * prefix is needed here; setters whose parameter matches the field exactly, such as
     * setContentName, use this. instead.
     */
    public void setCalcItemID(String calcItemID) {
        CalcItemID = calcItemID;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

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

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getBrandMedicine() {
        return BrandMedicine;
    }

    public void setBrandMedicine(String brandMedicine) {
        BrandMedicine = brandMedicine;
    }

    public String getBrandPrice() {
        return BrandPrice;
    }

    public void setBrandPrice(String brandPrice) {
        BrandPrice = brandPrice;
    }

    public String getGenericCode() {
        return GenericCode;
    }

    public void setGenericCode(String genericCode) {
        GenericCode = genericCode;
    }

    public String getGenericPrice() {
        return GenericPrice;
    }

    public void setGenericPrice(String genericPrice) {
        GenericPrice = genericPrice;
    }

    public String getSavingAmount() {
        return SavingAmount;
    }

    public void setSavingAmount(String savingAmount) {
        SavingAmount = savingAmount;
    }

    public String getSavingPercent() {
        return SavingPercent;
    }

    public void setSavingPercent(String savingPercent) {
        SavingPercent = savingPercent;
    }

    public String getCalcItemQty() {
        return CalcItemQty;
    }

    public void setCalcItemQty(String calcItemQty) {
        CalcItemQty = calcItemQty;
    }
}
