/*
 * Holds one line of an order summary as String properties with plain accessors. Quantity, unit
 * price and line amount are stored separately and never recomputed, so for a line with quantity
 * "2" and price "45.00" the caller must supply the amount "90.00". Nothing here checks that the
 * three agree. Image data appears in two fields, ProductPhoto and product_image_path, which are
 * also independent.
 */
package com.selmero.genericartmedicine.model;

public class OrderSummaryModel {
    private String ProductID;

    public String getProduct_image_path() {
        return product_image_path;
    }

    /**
     * Shares its name with the parameter, so this. is needed for the field to change.
     */
    public void setProduct_image_path(String product_image_path) {
        this.product_image_path = product_image_path;
    }

    private String product_image_path;
    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductSKU() {
        return ProductSKU;
    }

    public void setProductSKU(String productSKU) {
        ProductSKU = productSKU;
    }

    private String ProductSKU;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    private String ProductName;

    public String getProductContent() {
        return ProductContent;
    }

    public void setProductContent(String productContent) {
        ProductContent = productContent;
    }

    private String ProductContent;

    public String getPackagingType() {
        return PackagingType;
    }

    public void setPackagingType(String packagingType) {
        PackagingType = packagingType;
    }

    private String PackagingType;

    public String getProductPhoto() {
        return ProductPhoto;
    }

    public void setProductPhoto(String productPhoto) {
        ProductPhoto = productPhoto;
    }

    private String ProductPhoto;

    public String getOrdDetailQTY() {
        return OrdDetailQTY;
    }

    public void setOrdDetailQTY(String ordDetailQTY) {
        OrdDetailQTY = ordDetailQTY;
    }

    /**
     * Text, so Integer.parseInt("2") gives 2; null or non-numeric text throws
     * NumberFormatException.
     */
    private String OrdDetailQTY;

    public String getOrdDetailPrice() {
        return OrdDetailPrice;
    }

    public void setOrdDetailPrice(String ordDetailPrice) {
        OrdDetailPrice = ordDetailPrice;
    }

    private String OrdDetailPrice;

    public String getOrdDetailAmount() {
        return OrdDetailAmount;
    }

    public void setOrdDetailAmount(String ordDetailAmount) {
        OrdDetailAmount = ordDetailAmount;
    }

    /**
     * Not linked to quantity or price; setting either of those leaves this value as it was.
     */
    private String OrdDetailAmount;
}
