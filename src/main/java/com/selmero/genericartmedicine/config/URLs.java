package com.selmero.genericartmedicine.config;

import android.content.Context;

import com.selmero.genericartmedicine.fragment.Basic_Info_Fragment;
import com.selmero.genericartmedicine.fragment.fragmentConsultPharmalist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared static helpers. Two of them hand over to the identical methods that already exist.
 */
public class URLs {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String formatDate(String dateStr, String strReadFormat, String strWriteFormat) throws ParseException {
        return Basic_Info_Fragment.formatDate(dateStr, strReadFormat, strWriteFormat);
    }

    public static void openWhatsAppConversationUsingUri(Context context, String numberWithCountryCode, String message) {
        fragmentConsultPharmalist.openWhatsAppConversationUsingUri(context, numberWithCountryCode, message);
    }
}
