/*
 * Base activity that, on every creation, reapplies the saved language (default "en") to its
 * resources through LocaleHelper.
 */
package com.selmero.genericartmedicine.config;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppCompat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper localeHelper = new LocaleHelper(AppCompat.this);
        localeHelper.updateResources(localeHelper.getLang());
    }
}
