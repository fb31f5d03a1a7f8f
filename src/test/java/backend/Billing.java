package backend;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertNotNull;

/** Test-only billing: the bank takes the money for a payment order, in the state of the stand-in this JVM runs. */
public final class Billing {

    private Billing() {
    }

    /** The payment order is paid; its order or doctor appointment with it. */
    public static void capture(String paymentOrderId) {
        Store s = BackendServer.store;
        assertNotNull("the backend stand-in runs outside the tests' JVM", s);
        synchronized (s) {
            JsonObject pay = s.payments.get(paymentOrderId);
            assertNotNull("no payment order " + paymentOrderId, pay);
            pay.addProperty("state", "paid");
            JsonObject t = s.payTarget(Store.str(pay, "type"), Store.str(pay, "target"));
            if (Store.str(pay, "type").equals("2")) {
                t.addProperty("Doc_pay_status", "1");
            } else {
                t.addProperty("OrderPayStatus", "1");
                t.addProperty("OrderPaymentTxnId", s.token("pay_", 14));
                t.addProperty("_payMode", "2");
            }
        }
    }
}
