/*
 * Holds one medicine entry that pairs brand and generic details, with both prices kept as text;
 * its only behaviour beyond the accessors is toString, which yields the brand name.
 */
package com.selmero.genericartmedicine.model;

public class Medicine {

    private String MedicineRowID;

    private String ContentName;

    private String BrandName;

    private String CompanyName;

    private String Packaging;

    /**
     * Like PriceGeneric, stored as text; comparing the two needs parsing, for example "120.00" and
     * "40.00" give 120.0 and 40.0.
     */
    private String PriceBrand;

    private String GenericCode;

    private String PriceGeneric;

    public String getMedicineRowID() {
        return MedicineRowID;
    }

    public void setMedicineRowID(String medicineRowID) {
        MedicineRowID = medicineRowID;
    }

    public String getContentName() {
        return ContentName;
    }

    public void setContentName(String contentName) {
        ContentName = contentName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getPackaging() {
        return Packaging;
    }

    public void setPackaging(String packaging) {
        Packaging = packaging;
    }

    public String getPriceBrand() {
        return PriceBrand;
    }

    public void setPriceBrand(String priceBrand) {
        PriceBrand = priceBrand;
    }

    public String getGenericCode() {
        return GenericCode;
    }

    public void setGenericCode(String genericCode) {
        GenericCode = genericCode;
    }

    public String getPriceGeneric() {
        return PriceGeneric;
    }

    public void setPriceGeneric(String priceGeneric) {
        PriceGeneric = priceGeneric;
    }

    /**
     * Returns BrandName directly, so anything that turns the object into text shows the brand; it
     * returns null while BrandName is unset, and string concatenation then prints "null".
     */
    @Override
    public String toString() {
        return BrandName;
    }
}
