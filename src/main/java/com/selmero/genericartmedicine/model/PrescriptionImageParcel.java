/*
 * Wraps a list of image strings so it can be passed through Android's Parcel mechanism.
 * writeToParcel writes the list, the Parcel constructor reads it back, and CREATOR lets the
 * platform rebuild instances.
 */
package com.selmero.genericartmedicine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PrescriptionImageParcel implements Parcelable {


    public ArrayList<String> getImageArrayList() {
        return imageArrayList;
    }

    public void setImageArrayList(ArrayList<String> imageArrayList) {
        this.imageArrayList = imageArrayList;
    }

    private ArrayList<String> imageArrayList;

    /**
     * Leaves the list null until setImageArrayList is called.
     */
    public PrescriptionImageParcel(){}

    /**
     * Must read in the same order that writeToParcel writes; a null list written there comes back
     * as null here.
     */
    protected PrescriptionImageParcel(Parcel in) {
        imageArrayList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(imageArrayList);
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR, so renaming it breaks
     * unparcelling.
     */
    public static final Creator<PrescriptionImageParcel> CREATOR = new Creator<PrescriptionImageParcel>() {
        @Override
        public PrescriptionImageParcel createFromParcel(Parcel in) {
            return new PrescriptionImageParcel(in);
        }

        @Override
        public PrescriptionImageParcel[] newArray(int size) {
            return new PrescriptionImageParcel[size];
        }
    };

}
