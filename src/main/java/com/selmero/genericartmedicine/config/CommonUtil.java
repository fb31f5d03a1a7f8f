/*
 * Shows an alert for a product that is not sold online, whose positive button opens a WhatsApp
 * chat link when the WhatsApp package is installed. Also applies a chosen language through
 * LocaleHelper and SessionManager, optionally restarting the screen so the new resources take
 * effect.
 */
package com.selmero.genericartmedicine.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selmero.genericartmedicine.fragment.MainFragment;

public class CommonUtil extends AppCompatActivity {


    public void notForOnlineSale(Context mContext) {
        String message ="This product is not available for online sale.\nPlease contact Examplecare";

        // Cancel passes a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("Alert")
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Whatsapp", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNumberWithCountryCode = "+91 5550100000";
                        String url = "https://api.whatsapp.com/send?phone=" + phoneNumberWithCountryCode;

                        try {
                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent, which skips the intent and shows the toast instead; when the
                            // package is found, the api.whatsapp.com link opens with the number
                            // preset.
                            mContext.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            mContext.startActivity(i);
                        }
                        catch (PackageManager.NameNotFoundException e) {
                            Toast.makeText(mContext, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                })
                .show();
    }

    /**
     * Applies language to context's resources and stores it under "current language"; LocaleHelper
     * also stores it under "language". With refreshView set, it starts MainFragment from context
     * and finishes context (an Activity). It returns the same context it was given.
     */
    public Context setLocale(String language, Context context, boolean refreshView) {
        LocaleHelper localeHelper = new LocaleHelper(context);
        localeHelper.updateResources(language);

        SessionManager sessionManager = new SessionManager(context);
        sessionManager.putData("current language", language);
        // With refreshView true, context must be an Activity because of the cast; finishing it
        // after starting the new screen removes the old screen, which still carries the old
        // resources.
        if (refreshView) {
            context.startActivity(new Intent(context, MainFragment.class));
            ((Activity) context).finish();

        }
        return context;
    }

}
