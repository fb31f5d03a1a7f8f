// Stand-in for Razorpay's PaymentData (the checkout service can't run here): the data that
// comes with a payment answer.
package com.razorpay;

import org.json.JSONObject;

public class PaymentData {

    private final JSONObject data;

    public PaymentData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
