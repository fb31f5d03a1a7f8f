// Stand-in for the FancyToast library (not served here): makeText gives a plain text Toast,
// tinted by the toast type where the platform still hands out the toast's view.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Toast;

public class FancyToast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    /**
     * The icon flag only adds decoration, which this stand-in leaves out.
     */
    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null) {
            int color = type == SUCCESS ? 0xFF388E3C : type == WARNING ? 0xFFF57C00 : type == ERROR ? 0xFFD32F2F : 0xFF616161;
            view.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        return toast;
    }
}
