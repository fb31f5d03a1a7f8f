/*
 * Static helpers that check runtime permissions for an Activity and, when any are missing, ask the
 * system for them and return false at once. The user's answer arrives later through the Activity's
 * permission result callback. permissions picks the camera and image-reading set by API level, and
 * cameraAndStorage requests that set.
 */
package com.selmero.genericartmedicine.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class CheckSelfPermission {
    /**
     * Request code sent with the camera and storage request, so the result callback can tell it
     * apart from the contacts request, which uses 0.
     */
    private static final int REQUEST_STORAGE = 1;


    public static boolean cameraAndStorage(Activity activity) {

        int permissionCamera = activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        int permissionStorage = activity.checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
        int permissionReadExternalStorage = activity.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Passes when camera is granted and either image permission is granted; e.g. on API 33
        // with camera and READ_MEDIA_IMAGES granted it returns true even though
        // READ_EXTERNAL_STORAGE is not.
        if (permissionCamera != PackageManager.PERMISSION_GRANTED || (permissionStorage != PackageManager.PERMISSION_GRANTED && permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity, permissions(), REQUEST_STORAGE);

            return false;
        } else {
            return true;
        }
    }


    public static boolean contacts(Context context) {
        // The cast requires context to be an Activity. Either read or write contacts on its own
        // counts as enough.
        Activity activity = (Activity) context;

        int readPermission = activity.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        int writePermission = activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS);

        if (readPermission == PackageManager.PERMISSION_GRANTED || writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);

            return false;

        }
    }


    public static String[] Permissions_lower() {

        return new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    public static String[] PermissionsTiramisu() {

        return new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
        };
    }

    public static String[] permissions() { // RETURNS CAMERA & READ STORAGE PERMISSIONS IF VERSION < ANDROID 13

        if (Build.VERSION.SDK_INT >= 33) {//IF API 33+ => Build.VERSION_CODES.TIRAMISU)
            return PermissionsTiramisu();
        } else {
            return Permissions_lower();
        }
    }
}
