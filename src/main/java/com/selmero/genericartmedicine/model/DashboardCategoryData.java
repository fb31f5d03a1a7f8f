package com.selmero.genericartmedicine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product section of the dashboard ("product_array"). Serializable because the first section
 * is passed to SearchFragmentNew in a Bundle. An id of "0" hides the section's "See all".
 */
public class DashboardCategoryData implements Serializable {

    private String name, id;
    private ArrayList<MedicalProduct> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<MedicalProduct> getData() {
        return data;
    }

    public void setData(ArrayList<MedicalProduct> data) {
        this.data = data;
    }
}
