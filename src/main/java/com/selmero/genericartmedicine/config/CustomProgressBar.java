package com.selmero.genericartmedicine.config;

import android.app.ProgressDialog;
import android.content.Context;

import com.selmero.genericartmedicine.R;

/**
 * The app's transparent progress dialog, as the other screens build it inline.
 */
public class CustomProgressBar extends ProgressDialog {

    public CustomProgressBar(Context context) {
        super(context, R.style.TransparentProgressDialog);
    }
}
