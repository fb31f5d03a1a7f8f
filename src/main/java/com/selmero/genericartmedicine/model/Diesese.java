/*
 * A plain mutable bean for one disease entry: four String fields, each with a getter and setter
 * that store or return it unchanged, with no validation, so a field stays null until set.
 */
package com.selmero.genericartmedicine.model;

/**
 * One entry of the dashboard's "disease" array (search by concern). The image URL is
 * dieses_image_path + disease_image_name.
 */
public class Diesese {

    /**
     * dieses_image_path is spelled differently from the three disease_ fields, and its accessors
     * keep that spelling (getDieses_image_path), so callers must use it as written.
     */
    private String disease_id, disease_name, disease_image_name, dieses_image_path;

    public String getDisease_id() {
        return disease_id;
    }

    public void setDisease_id(String disease_id) {
        this.disease_id = disease_id;
    }

    public String getDisease_name() {
        return disease_name;
    }

    public void setDisease_name(String disease_name) {
        this.disease_name = disease_name;
    }

    public String getDisease_image_name() {
        return disease_image_name;
    }

    public void setDisease_image_name(String disease_image_name) {
        this.disease_image_name = disease_image_name;
    }

    public String getDieses_image_path() {
        return dieses_image_path;
    }

    public void setDieses_image_path(String dieses_image_path) {
        this.dieses_image_path = dieses_image_path;
    }
}
