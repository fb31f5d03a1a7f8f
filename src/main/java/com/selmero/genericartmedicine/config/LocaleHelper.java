/*
 * Applies a language code to the JVM default locale and to the given context's resources, and
 * saves it under the "language" key. getLang reads that key from the "ServiceUser" preferences and
 * falls back to "en".
 */
package com.selmero.genericartmedicine.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "language";
    Context mContext;
    SessionManager sessionManager;
    public LocaleHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void updateResources(String language) {
        // Locale(language) takes a bare language code such as "en" with no country, so the region
        // stays empty.
        Locale locale = new Locale(language);

        Locale.setDefault(locale);
        Resources res = mContext.getResources();
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        setLanguage(language);
    }

    public String getLang() {
        SharedPreferences preferences = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        return preferences.getString(SELECTED_LANGUAGE,"en");
    }

    private void setLanguage(String language) {
        sessionManager = new SessionManager(mContext);
        sessionManager.putData(SELECTED_LANGUAGE, language);
    }
}
