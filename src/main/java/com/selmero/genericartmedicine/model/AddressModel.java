/*
 * Holds one address as eight String properties, each read and written through a plain getter and
 * setter pair with no checks, so every value starts null and keeps whatever text a caller last
 * stored.
 */
package com.selmero.genericartmedicine.model;

public class AddressModel {
    public String getAddressID() {
        return AddressID;
    }

    /**
     * The parameter name differs from the field only in case, so the bare assignment reaches the
     * field without needing this.
     */
    public void setAddressID(String addressID) {
        AddressID = addressID;
    }

    private String AddressID;

    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    private String AddressName;

    public String getAddressFull() {
        return AddressFull;
    }

    public void setAddressFull(String addressFull) {
        AddressFull = addressFull;
    }

    private String AddressFull;

    public String getAddressCity() {
        return AddressCity;
    }

    public void setAddressCity(String addressCity) {
        AddressCity = addressCity;
    }

    private String AddressCity;

    public String getAddressPincode() {
        return AddressPincode;
    }

    /**
     * Kept as text, so leading zeros survive; parsing "012345" as an int would give 12345.
     */
    public void setAddressPincode(String addressPincode) {
        AddressPincode = addressPincode;
    }

    private String AddressPincode;

    public String getAddressState() {
        return AddressState;
    }

    public void setAddressState(String addressState) {
        AddressState = addressState;
    }

    private String AddressState;

    public String getAddressLatitude() {
        return AddressLatitude;
    }

    /**
     * Text only; numeric use needs Double.parseDouble, which throws NumberFormatException on "abc"
     * and NullPointerException while the field is still null.
     */
    public void setAddressLatitude(String addressLatitude) {
        AddressLatitude = addressLatitude;
    }

    private String AddressLatitude;

    public String getAddressLongitude() {
        return AddressLongitude;
    }

    public void setAddressLongitude(String addressLongitude) {
        AddressLongitude = addressLongitude;
    }

    private String AddressLongitude;
}
