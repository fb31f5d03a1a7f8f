package com.selmero.genericartmedicine.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selmero.genericartmedicine.model.VideoModel;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The only writer of the "ServiceUser" preferences. Every key is written under the name and type
 * its readers use: all Strings, except "AppStatus" and "IsFirstTimeLaunch", which are booleans.
 * The help-video list and the update-prompt date go to the default preferences, where
 * VideoPlayerActivity and HomeDashboardFragmet read them.
 */
public class SessionManager {

    private static final String PREF_NAME = "ServiceUser";
    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_APP_STATUS = "AppStatus";
    private static final String KEY_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    Context mContext;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.mContext = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Generic setter: stores value as a String under key.
     */
    public void putData(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void setCustomerId(String customerId) {
        putData(KEY_CUSTOMER_ID, customerId);
    }

    /**
     * True once the OTP has been confirmed. Readers use getBoolean, so it must stay a boolean.
     */
    public void appSatatus(boolean status) {
        editor.putBoolean(KEY_APP_STATUS, status);
        editor.apply();
    }

    /**
     * Stores the profile the server returns. The birth date keeps the server's yyyy-MM-dd form.
     */
    public void setCustInfo(String customerId, String name, String mobile, String email, String photo, String dob) {
        editor.putString(KEY_CUSTOMER_ID, customerId);
        editor.putString("CustomerName", name);
        editor.putString("CustomerMobile", mobile);
        editor.putString("CustomerEmail", email);
        editor.putString("CustomerPhoto", photo);
        editor.putString("CustomerDob", dob);
        editor.apply();
    }

    public void firebasseToken(String token) {
        putData("token", token);
    }

    public void loginStatus(String status) {
        putData("loginStatus", status);
    }

    public void setCalID(String calcID) {
        putData("calcID", calcID);
    }

    public void setContactUs(String contactUs) {
        putData("contactUs", contactUs);
    }

    public void setDocFee(String docFee) {
        putData("doc fee", docFee);
    }

    public void selectedDate(String date) {
        putData("selectedDate", date);
    }

    /**
     * The chosen delivery address: its id, the text the cart shows, its label and the two address
     * lines of the row. All four empty clear the choice.
     */
    public void selectedAddress(String addressId, String address, String label, String addressLines) {
        editor.putString("address_id", addressId);
        editor.putString("address", address);
        editor.putString("lable", label);
        editor.putString("address lines", addressLines);
        editor.apply();
    }

    public void lat_lon_pre(String lat, String lon) {
        editor.putString("lat", lat);
        editor.putString("lon", lon);
        editor.apply();
    }

    /**
     * favShopId is the server's favourite shop id, "0" when there is none. The cart only checks
     * whether one exists, so "fav_shop" is stored as "1" or "0".
     */
    public void favShop(String favShopId) {
        if (favShopId == null || favShopId.equals("") || favShopId.equals("0") || favShopId.equalsIgnoreCase("null")) {
            putData("fav_shop", "0");
        } else {
            putData("fav_shop", "1");
        }
    }

    /**
     * MainFragment sets it whenever it leaves the foreground, so the splash screen shows its logo
     * on the next start. The splash clears it.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(KEY_FIRST_TIME_LAUNCH, isFirstTime);
        editor.apply();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(KEY_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Written to the default preferences, where the once-a-day update prompt reads it.
     */
    public void setNewUpdateShownDate(String value, String key) {
        SharedPreferences.Editor defaultEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        defaultEditor.putString(key, value);
        defaultEditor.apply();
    }

    /**
     * The help videos as a Gson list in the default preferences; VideoPlayerActivity reads them
     * back.
     */
    public void saveArrayListCategory(ArrayList<VideoModel> list, String key) {
        SharedPreferences.Editor defaultEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        defaultEditor.putString(key, new Gson().toJson(list));
        defaultEditor.apply();
    }

    public void saveImageList(ArrayList<String> list) {
        putData("image list", new Gson().toJson(list));
    }

    /**
     * Reformats inputDate from inputFormat to outputFormat. An unparsable date is returned as it
     * is.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        try {
            Date parsed = new SimpleDateFormat(inputFormat).parse(inputDate);
            return new SimpleDateFormat(outputFormat).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return inputDate;
        }
    }
}
