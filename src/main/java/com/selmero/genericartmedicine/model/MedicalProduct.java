/*
 * Represents one product line as fourteen String properties reached through getters and setters.
 * It implements Serializable so an instance can be written with standard Java serialization, and
 * every field is a String, which is itself serializable. Quantity, rate, MRP and total are all
 * text, so callers do any arithmetic after parsing. Nothing here keeps product_total consistent
 * with product_count and product_rate.
 */
package com.selmero.genericartmedicine.model;

import java.io.Serializable;

public class MedicalProduct implements Serializable {

    private String ProductSKU;

    private String ProductViews ;
    private String MfgName ;
    /**
     * Plain text flag; this class enforces no fixed set of values.
     */
    private String PrescriptionFlag;
    private String packing_type;

    public String getProduct_rate() {
        return product_rate;
    }

    public void setProduct_rate(String product_rate) {
        this.product_rate = product_rate;
    }

    /**
     * Five fields in one declaration, all initially null; prices are text, so "45.50" must go
     * through Double.parseDouble before use, and that call throws NumberFormatException on
     * non-numeric text.
     */
    private String ProductOnlineSale, product_image_name,product_image_path,product_rate,product_MRP;


    public String getProductSKU() {
        return ProductSKU;
    }

    public void setProductSKU(String productSKU) {
        ProductSKU = productSKU;
    }

    public String getProductViews() {
        return ProductViews;
    }

    public void setProductViews(String productViews) {
        ProductViews = productViews;
    }

    public String getMfgName() {
        return MfgName;
    }

    public void setMfgName(String mfgName) {
        MfgName = mfgName;
    }

    public String getPrescriptionFlag() {
        return PrescriptionFlag;
    }

    public void setPrescriptionFlag(String prescriptionFlag) {
        PrescriptionFlag = prescriptionFlag;
    }

    public String getProduct_count() {
        return product_count;
    }

    /**
     * Storing a new count does not touch product_total; a caller changing "2" to "3" must also set
     * the matching total.
     */
    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getProduct_total() {
        return product_total;
    }

    public void setProduct_total(String product_total) {
        this.product_total = product_total;
    }

    /**
     * Both start null; parsing a null count with Integer.parseInt throws NumberFormatException.
     */
    private String product_count , product_total ;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }


    private String product_id , product_name;

    public String getPacking_type() {
        return packing_type;
    }

    public void setPacking_type(String packing_type) {
        this.packing_type = packing_type;
    }

    public String getProduct_MRP() {
        return product_MRP;
    }

    public void setProduct_MRP(String product_MRP) {
        this.product_MRP = product_MRP;
    }

    public String getProduct_image_name() {
        return product_image_name;
    }

    public void setProduct_image_name(String product_image_name) {
        this.product_image_name = product_image_name;
    }

    public String getProduct_image_path() {
        return product_image_path;
    }

    public void setProduct_image_path(String product_image_path) {
        this.product_image_path = product_image_path;
    }

    public String getProductOnlineSale() {
        return ProductOnlineSale;
    }

    public void setProductOnlineSale(String productOnlineSale) {
        ProductOnlineSale = productOnlineSale;
    }
}
