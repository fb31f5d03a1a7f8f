// Stand-in for Razorpay Checkout (the checkout service can't run here). No payment can be made:
// open() answers that the payment was cancelled. Only a test may put its own Gateway in place.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    public interface Gateway {
        void open(Activity activity, JSONObject options);
    }

    /**
     * For tests only; the default answers every payment as cancelled.
     */
    public static Gateway gateway = Checkout::answerUnpaid;

    private String keyId;

    /**
     * Nothing is loaded ahead here.
     */
    public static void preload(Context context) {
    }

    /**
     * This stand-in stores no user data.
     */
    public static void clearUserData(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    /**
     * The logo only shows in the checkout screen, which this stand-in has not got.
     */
    public void setImage(int drawableRes) {
    }

    /**
     * The key goes along with the options, as "key".
     */
    public void open(Activity activity, JSONObject options) {
        try {
            options.put("key", keyId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        gateway.open(activity, options);
    }

    private static void answerUnpaid(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        JSONObject response = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("code", "BAD_REQUEST_ERROR");
            error.put("description", "Payment cancelled");
            error.put("reason", "payment_cancelled");
            response.put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPaymentError(PAYMENT_CANCELED, response.toString(), new PaymentData(response)));
    }
}
