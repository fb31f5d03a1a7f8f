/*
 * Describes one shop entry as String properties with getters and setters, used as a passive
 * holder: nothing is computed, validated or cross-checked. Location appears twice, once combined
 * in frLatLong and once split into lat and lang, and this class never synchronizes the two forms.
 * The distance value is likewise only stored and is not worked out from either form.
 */
package com.selmero.genericartmedicine.model;

public class Choose_Shop_Data_Model {


    private String frId;

    public String getFav_status() {
        return fav_status;
    }

    public void setFav_status(String fav_status) {
        this.fav_status = fav_status;
    }

    /**
     * A plain String flag; any comparison against expected values is left to callers, and it is
     * null until set.
     */
    private String fav_status;
    private String frShopAddress;


    private String frLatLong;
    private String frMobile;
    private String frShopCode;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Both are declared in one statement and default to null; distance calculations must parse
     * them, for example Double.parseDouble("19.07") gives 19.07.
     */
    private String lat,lang;

    public String getFrAnniversary() {
        return frAnniversary;
    }

    public void setFrAnniversary(String frAnniversary) {
        this.frAnniversary = frAnniversary;
    }

    private String frAnniversary;

    public String getMODE() {
        return MODE;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed; a bare MODE = MODE
     * would assign the parameter to itself and leave the field null.
     */
    public void setMODE(String MODE) {
        this.MODE = MODE;
    }

    private String MODE;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    public String getFrId() {
        return frId;
    }

    public void setFrId(String frId) {
        this.frId = frId;
    }

    public String getFrProposedName() {
        return frProposedName;
    }

    public void setFrProposedName(String frProposedName) {
        this.frProposedName = frProposedName;
    }

    private String frProposedName;


    public String getFrShopAddress() {
        return frShopAddress;
    }

    public void setFrShopAddress(String frShopAddress) {
        this.frShopAddress = frShopAddress;
    }


    public String getFrLatLong() {
        return frLatLong;
    }

    public void setFrLatLong(String frLatLong) {
        this.frLatLong = frLatLong;
    }


    public String getFrMobile() {
        return frMobile;
    }

    public void setFrMobile(String frMobile) {
        this.frMobile = frMobile;
    }

    public String getFrShopCode() {
        return frShopCode;
    }

    public void setFrShopCode(String frShopCode) {
        this.frShopCode = frShopCode;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Holds whatever text a caller supplies, so its unit and rounding depend entirely on whoever
     * calls this setter.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    private String distance;


}
