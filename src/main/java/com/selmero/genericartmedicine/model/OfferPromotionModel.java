/*
 * Bundles two groups of String properties, the N_ fields and the coupon_ fields, behind plain
 * getters and setters. Both groups live side by side in each instance, and nothing here requires
 * either group to be filled, so a caller may set only one group and leave the other null.
 */
package com.selmero.genericartmedicine.model;

public class OfferPromotionModel {
    private String N_id;
    private String N_user_id;
    private String N_image;
    private String N_header;
    private String N_description;
    private String coupon_id;
    private String coupon_image;
    private String coupon_head;
    private String coupon_body;
    /**
     * Kept as text, and nothing here compares it with the current date; checking expiry means
     * parsing it with a format that matches whatever the setter received.
     */
    private String coupon_expiry_date;


    public String getCoupon_code() {
        return coupon_code;
    }

    /**
     * Shares the field name with its parameter, so this. is required; without it the assignment
     * would only rewrite the parameter.
     */
    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    private String coupon_code;

    public String getCoupon_TC() {
        return coupon_TC;
    }

    public void setCoupon_TC(String coupon_TC) {
        this.coupon_TC = coupon_TC;
    }

    /**
     * Terms text held verbatim, with no length or content checks.
     */
    private String coupon_TC;

    public String getN_id() {
        return N_id;
    }

    /**
     * The parameter n_id differs in case from N_id, so the plain assignment reaches the field.
     */
    public void setN_id(String n_id) {
        N_id = n_id;
    }

    public String getN_user_id() {
        return N_user_id;
    }

    public void setN_user_id(String n_user_id) {
        N_user_id = n_user_id;
    }

    public String getN_image() {
        return N_image;
    }

    public void setN_image(String n_image) {
        N_image = n_image;
    }

    public String getN_header() {
        return N_header;
    }

    public void setN_header(String n_header) {
        N_header = n_header;
    }

    public String getN_description() {
        return N_description;
    }

    public void setN_description(String n_description) {
        N_description = n_description;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_image() {
        return coupon_image;
    }

    public void setCoupon_image(String coupon_image) {
        this.coupon_image = coupon_image;
    }

    public String getCoupon_head() {
        return coupon_head;
    }

    public void setCoupon_head(String coupon_head) {
        this.coupon_head = coupon_head;
    }

    public String getCoupon_body() {
        return coupon_body;
    }

    public void setCoupon_body(String coupon_body) {
        this.coupon_body = coupon_body;
    }

    public String getCoupon_expiry_date() {
        return coupon_expiry_date;
    }

    public void setCoupon_expiry_date(String coupon_expiry_date) {
        this.coupon_expiry_date = coupon_expiry_date;
    }


}
