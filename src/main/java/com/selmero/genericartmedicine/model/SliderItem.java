/*
 * Holds one banner entry as three String fields: a link, an image path and an image name. Each is
 * read and written through a plain getter and setter and is null until set; nothing here joins
 * path and name or checks the link.
 */
package com.selmero.genericartmedicine.model;

public class SliderItem {
    private String banner_android_link;
    private String banner_image_path;
    private String banner_image_name;

    public String getBanner_android_link() {
        return banner_android_link;
    }

    public void setBanner_android_link(String banner_android_link) {
        this.banner_android_link = banner_android_link;
    }

    public String getBanner_image_path() {
        return banner_image_path;
    }

    public void setBanner_image_path(String banner_image_path) {
        this.banner_image_path = banner_image_path;
    }

    public String getBanner_image_name() {
        return banner_image_name;
    }

    public void setBanner_image_name(String banner_image_name) {
        this.banner_image_name = banner_image_name;
    }
}
