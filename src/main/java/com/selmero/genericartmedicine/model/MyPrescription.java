/*
 * Holds one prescription request as String properties with plain accessors; PreUploadCopy and path
 * are separate fields, and setting one does not change the other.
 */
package com.selmero.genericartmedicine.model;

public class MyPrescription {
    private String PreReqID;
    public String getPreUploadCopy() {
        return PreUploadCopy;
    }

    public void setPreUploadCopy(String preUploadCopy) {
        PreUploadCopy = preUploadCopy;
    }

    /**
     * Declared after its accessors, which is legal in Java because methods see every field of the
     * class regardless of position.
     */
    private  String PreUploadCopy;
    public String getPreReqID() {
        return PreReqID;
    }

    public void setPreReqID(String preReqID) {
        PreReqID = preReqID;
    }

    private String PreReqDate;

    public String getPreReqDate() {
        return PreReqDate;
    }

    public void setPreReqDate(String preReqDate) {
        PreReqDate = preReqDate;
    }

    private String PreReqName;

    public String getPreReqName() {
        return PreReqName;
    }

    public void setPreReqName(String preReqName) {
        PreReqName = preReqName;
    }

    private String PreReqDisease;

    public String getPreReqDisease() {
        return PreReqDisease;
    }

    public void setPreReqDisease(String preReqDisease) {
        PreReqDisease = preReqDisease;
    }


    /**
     * The status is free text; no allowed values are checked here.
     */
    private String PreReqStatus;

    public String getPreReqStatus() {
        return PreReqStatus;
    }

    public void setPreReqStatus(String preReqStatus) {
        PreReqStatus = preReqStatus;
    }
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Starts null until a caller sets it.
     */
    private String path;
}
