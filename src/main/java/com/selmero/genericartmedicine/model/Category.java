/*
 * A plain mutable bean: four String fields, each with a getter and setter that store or return it
 * unchanged, with no validation, so any field stays null until its setter is called.
 */
package com.selmero.genericartmedicine.model;

/**
 * One entry of the dashboard's "category" array. The image URL is path + photo.
 */
public class Category {

    /**
     * category_photo is only the file name and category_image_path its prefix; a full image URL
     * needs both fields set.
     */
    private String category_id, category_name, category_photo, category_image_path;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_photo() {
        return category_photo;
    }

    public void setCategory_photo(String category_photo) {
        this.category_photo = category_photo;
    }

    public String getCategory_image_path() {
        return category_image_path;
    }

    public void setCategory_image_path(String category_image_path) {
        this.category_image_path = category_image_path;
    }
}
