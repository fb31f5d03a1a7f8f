/*
 * Runs the online payment step for either a product purchase or a doctor's appointment through
 * Razorpay Checkout, then confirms the outcome with the server. On a fresh start it reads the
 * details from the intent bundle, creates the order or appointment on the server, asks the server
 * for a Razorpay order id for it, and opens Checkout. If an order id is already saved in the
 * preferences, it skips creation and goes straight to the token request. Checkout callbacks start
 * a server status check, whose reply shows either a result popup or a retry dialog that asks for a
 * new token. While the payment is pending, a five-minute countdown runs and four session keys hold
 * its state until a result popup appears or the activity is destroyed.
 */
package com.selmero.genericartmedicine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.config.URLs;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.material.snackbar.Snackbar;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the Checkout result listener, so Razorpay reports back through onPaymentSuccess or
 * onPaymentError after co.open(this, ...).
 */
public class RazorpayPaymentActivity extends AppCompatActivity implements PaymentResultWithDataListener {

    /**
     * Holds Base64 PNG strings built from presImgPath, not the paths themselves, and each is sent
     * as one prescription[i] field of the order.
     */
    ArrayList<String> presImg;
    String deliveryType, orderNote, address, mergFlag, Status, deliveryCharges;
    /**
     * finalRate is the payable amount in rupees. It is sent to the server as a decimal string and
     * converted to paise only inside startPayment.
     */
    Double finalRate,finalAmount;
    ArrayList<MedicalProduct> cart_list;
    String orderAmt,orderNo;
    SQLiteDatabase database;
    DbHandler dbHandler;
    String paymentType;

    SharedPreferences pref;
    /**
     * order_id is the server's order or appointment id used by every later request. It is separate
     * from razorpayTransactionId, which is the id Checkout needs.
     */
    String customerId, order_id;
    String contact, email;
    TextView min,sec,pleaseWaitText;

    //doctor's appointment parameters
    String strGender, etFullname, etAge, etMobile, etProblem, strDate, str_fimily,etReferenceCode;
    String etAddress, etDoctorName, etPincode, etEmailAddress,status, docFeeAmt;
    private final String purchaseOrdertype = "1";
    /**
     * orderType is "1" for a purchase and "2" for an appointment. Each request and navigation
     * branch is chosen by comparing it with "1".
     */
    String orderType,message, Messages, coinsAmtDeducted , walletAmtDeducted, coinsDeducted,subTotal;
    SessionManager sessionManager;
    ProgressBar progressBar;
    String tranStatus,razorpayTransactionId;
    ArrayList<String> presImgPath;
    FrameLayout container;
    /**
     * True when a saved order id was found at start-up, meaning the bundle is not read and no new
     * order is created.
     */
    boolean goToTransactionDirectly;
    String transactionId;
    /**
     * Created lazily by getRequestQueue so all requests share one queue, which onDestroy stops.
     */
    private RequestQueue volleyQueue;
    /**
     * Kept in a field so a result popup and onDestroy can cancel it before onFinish leaves the
     * screen.
     */
    private CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razorpay_payment);
        // Preloading and clearing any earlier user data happen before any request, so Checkout is
        // ready by the time a token arrives.
        Checkout.preload(getApplicationContext());

        Checkout.clearUserData(this);
        sessionManager = new SessionManager(this);

        progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);
        progressBar.setVisibility(View.VISIBLE);
        presImg = new ArrayList<>();
        pleaseWaitText = findViewById(R.id.pleaseWaitText);
        //timer text
        min = findViewById(R.id.min);
        sec = findViewById(R.id.sec);

        // The customer, contact and pending-order values are all read from this one preferences
        // file. The session keys written later use the same names that this method reads back
        // here.
        pref = getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");

        contact = pref.getString("CustomerMobile","");
        email = pref.getString("CustomerEmail","");
        docFeeAmt =  pref.getString("doc fee","");
        order_id = pref.getString("order id","");
        // a saved order id means an already created order is resumed straight at the payment step
        goToTransactionDirectly = !order_id.equalsIgnoreCase("");
        dbHandler = new DbHandler(this);
        container = (FrameLayout) findViewById(R.id.fragment_container);
        // Bundle data is read only for a new payment. A resumed payment takes orderType, the
        // Razorpay id and the amount from the preferences further down instead.
        if (!goToTransactionDirectly) {

            Bundle bundle = getIntent().getBundleExtra("payment details");
            paymentType = bundle.getString("payment type");
            // Any payment type other than purchase or appointment leaves finalRate null. Such a
            // value also leads to orderType "2" further down.
            if (paymentType.equalsIgnoreCase("purchase")) {

                finalRate = bundle.getDouble("final rate");

                address = bundle.getString("AddressID");

                orderNote = bundle.getString("OrderNote");

                orderAmt = bundle.getString("OrderAmount");

                mergFlag = bundle.getString("MreqFlag");

                deliveryType = bundle.getString("DeliveryType");

                subTotal = bundle.getString("subTotal");
                coinsAmtDeducted = bundle.getString("coinsAmt");

                walletAmtDeducted = bundle.getString("wallet");

                coinsDeducted = bundle.getString("coinsConsumed");

                deliveryCharges = bundle.getString("deliveryCharges");

                cart_list = (ArrayList<MedicalProduct>) bundle.getSerializable("cartList");

                presImgPath = (ArrayList<String>) bundle.getSerializable("PresImg");
                // A prescription path that cannot be read is dropped, so prescription[i] indices
                // follow the readable images only.
                presImg = getBitmapsReady(presImgPath);
            } else if (paymentType.equalsIgnoreCase("appointment")) {
                // An appointment's amount comes from the stored doctor fee, not from the bundle.
                finalRate = Double.parseDouble(docFeeAmt);

                // The default argument is the field itself, which is still null here, so a missing
                // key yields null in the request parameters.
                strDate = bundle.getString("DocAppDate", strDate);
                str_fimily = bundle.getString("DocAppFamily", str_fimily);
                etFullname = bundle.getString("DocAppName", etFullname);
                etAge = bundle.getString("DocAppAge", etAge);
                strGender = bundle.getString("DocAppGender", strGender);
                etMobile = bundle.getString("DocAppMobile", etMobile);
                etAddress = bundle.getString("DocAppAddress", etAddress);
                etPincode = bundle.getString("DocAppPincode", etPincode);
                etEmailAddress = bundle.getString("DocAppEmail", etEmailAddress);
                etDoctorName = bundle.getString("PrevDocName", etDoctorName);
                etProblem = bundle.getString("DocAppDesc", etProblem);
                etReferenceCode = bundle.getString("reference_code", etReferenceCode);
            }
            // Saved so that a resumed run can restore the amount from the "order_final_amount"
            // key.
            sessionManager.putData("order_final_amount",String.valueOf(finalRate));
        }

        // Built from the customer id plus the current timestamp with its spaces removed.
        orderNo = customerId+ URLs.getCurrentTimeStamp().replaceAll(" ", "");

        // The countdown starts even when there is no connection, so the timeout still leaves the
        // screen.
        startTimer();
        // A status of zero is treated as offline: no request is sent and only the error toast is
        // shown.
        int status = NetworkUtil.getConnectivityStatus(this);
        if (status != 0) {
            if (goToTransactionDirectly) {
                // The resume path reads back the values saved during the earlier run and requests
                // a fresh token for the same order id.
                orderType = pref.getString("order_type","");
                razorpayTransactionId = pref.getString("razorpay order id","");
                finalRate = Double.parseDouble(pref.getString("order_final_amount",""));
                Log.d("TAG", "onCreate: " + orderType + " & "+razorpayTransactionId+" & "+finalRate+" & "+order_id);
                getNewToken(order_id,finalRate);
            } else {
                // Anything that is not "purchase" becomes type "2" and goes to the appointment
                // request.
                orderType = paymentType.equalsIgnoreCase("purchase") ? "1" : "2";
                sessionManager.putData("order_type",orderType);
                if (orderType.equalsIgnoreCase("1"))
                    addNewOrder();
                else
                    bookAppointment();
            }
        } else {
            FancyToast.makeText(this,
                    "Internet  Connection not available",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }

    }



    /**
     * Returns one Base64 PNG per readable path, each scaled so its longer side is 500 px. A path
     * that throws IOException or has no MediaStore row is skipped, so the list can be shorter than
     * the input and later indices shift.
     */
    private ArrayList<String> getBitmapsReady(ArrayList<String> uriList) {
        // Indices of the result do not match uriList once any path is skipped.
        ArrayList<String> bitmap_List = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            try {
                // The path is first turned into a MediaStore content URI. A path with no matching
                // row throws CursorIndexOutOfBoundsException, which is caught below.
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(),getUriFromPath(uriList.get(i)));
                bmp = getResizedBitmap(bmp,500);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 90, baos);
                byte[] imageBytes = baos.toByteArray();
                String img = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                bitmap_List.add(img);
            } catch (IOException | CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
        return bitmap_List;

    }
    //scales the bitmap so that its longer side is maxSize pixels, for a smaller and quicker upload
    private Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        // Width over height decides which side is pinned to maxSize. For example, 1000x500 gives a
        // ratio of 2, so width is 500 and height is 250.
        float bitmapRatio = (float) bm.getWidth() / bm.getHeight();
        int width = maxSize;
        int height = maxSize;
        // A square image (ratio 1) takes the else branch, so both sides become maxSize. For
        // example, 600x1200 gives 250x500.
        if (bitmapRatio > 1) {
            height = (int) (width/bitmapRatio);
        } else {
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm,width,height,true);
    }

    /**
     * Looks up the MediaStore id of the image whose file path matches and builds its content URI
     * from the external images collection.
     */
    private Uri getUriFromPath(String path) {
        Uri uri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = { MediaStore.Images.Media._ID };
        // The argument contains no wildcards, so LIKE matches only the given path string itself.
        String selection = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] selectionArgs = new String[] { path };
        Cursor cursor = getContentResolver().query(uri,projection,selection,selectionArgs,null);
        long photoID;
        try {
            // With no matching row, moveToFirst returns false and getLong throws. The finally
            // block still closes the cursor before the exception reaches getBitmapsReady.
            cursor.moveToFirst();
            int columnIndex =  cursor.getColumnIndex(projection[0]);
            photoID = cursor.getLong(columnIndex);
        } finally {
            cursor.close();
        }
        // The row id is appended as a path segment, so id 42 gives the collection URI followed by
        // "/42".
        Uri contentUri = Uri.parse(uri.toString()+"/"+photoID);
        return contentUri;
    }

    /**
     * Asks the server for a Razorpay order id tied to orderId. This is the only step that leads to
     * Checkout, and it runs again on every retry from showDialog.
     */
    public void getNewToken(final String orderId, final Double mFinalRate){
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/get_new_token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The shared status field is overwritten here and by every other
                            // response handler.
                            status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("true")) {
                                razorpayTransactionId = jsonObject.getString("razorpay_order_id");

                                // Saved so that a resumed run can restore the Razorpay order id.
                                sessionManager.putData("razorpay order id",razorpayTransactionId);

                                // The amount passed here is the finalRate field rather than
                                // mFinalRate, while the request above sends mFinalRate.
                                startPayment(razorpayTransactionId,finalRate);

                            } else {
                                // The alert text is the server's "messages" value. Tapping yes
                                // leaves to the orders screen for a purchase or to screen 2 for an
                                // appointment, and tapping no leaves the user waiting here.
                                new AlertDialog.Builder(RazorpayPaymentActivity.this).setTitle(getString(R.string.sign_in_alert_title))
                                        .setMessage(jsonObject.getString("messages"))
                                        .setCancelable(false)
                                        .setNegativeButton(android.R.string.no, null)
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (orderType.equalsIgnoreCase("1")) {
                                                    Intent intent = new Intent(RazorpayPaymentActivity.this, MainFragment.class);
                                                    intent.putExtra("jump to", 1);
                                                    intent.putExtra("Order Id", "");
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    FancyToast.makeText(RazorpayPaymentActivity.this,
                                                            "" + Messages,
                                                            Toast.LENGTH_SHORT,
                                                            FancyToast.SUCCESS,
                                                            false).show();
                                                    Intent intent = new Intent(RazorpayPaymentActivity.this, MainFragment.class);
                                                    intent.putExtra("jump to", 2);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }).create().show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Snackbar.make(findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                params.put("order_id", orderId);
                params.put("final_amount", String.valueOf(mFinalRate));
                params.put("CustomrtID", customerId);
                params.put("device_type", "Android");
                params.put("type", orderType);

                return params;
            }
        };

        // Arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }
    /**
     * Opens Razorpay Checkout for the given Razorpay order. Any exception while building the
     * options or opening Checkout shows the failure dialog instead.
     */
    private void startPayment(String orderNumber,Double mFinalRate) {

        final Checkout co = new Checkout();
        // The API key is read from a string resource, not from the server.
        co.setKeyID(getResources().getString(R.string.rzp_key));
        co.setImage(R.drawable.genericartlogoframeless);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Pharma Shop ");
            options.put("description", orderNumber); //Order Description to be shown in Razorpay Checkout
            options.put("image", "");
            // The Razorpay order id is sent as order_id, while orderNumber (the same id here) only
            // fills the description.
            options.put("order_id", razorpayTransactionId);
            options.put("currency", "INR");
            // Checkout expects the amount in paise. For example, 249.5 becomes
            // Math.round(24950.0), which is sent as "24950".
            options.put("amount", String.valueOf(Math.round(mFinalRate * 100))); //pass amount in currency subunits
            options.put("prefill.email", email);
            options.put("prefill.contact", contact);

            JSONObject notes = new JSONObject();
            notes.put("enabled",true);
            // Lets Checkout offer up to four payment attempts within one session before it calls
            // back.
            notes.put("max_count",4);
            options.put("retry",notes );
            co.open(this, options);
        } catch (Exception e) {

            ViewGroup viewGroup = findViewById(android.R.id.content);
            AlertDialog.Builder dialog  = new AlertDialog.Builder(RazorpayPaymentActivity.this);
            View dialogView = LayoutInflater.from(RazorpayPaymentActivity.this).inflate(R.layout.failed_payment_toast,viewGroup,false);
            dialog.setView(dialogView);
            AlertDialog alertDialog =dialog.create();

            Button tryAgain = dialogView.findViewById(R.id.try_again);
            TextView text = dialogView.findViewById(R.id.failed_message);
            text.setText(e.getMessage());
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The try-again button simply goes back rather than reopening Checkout.
                    onBackPressed();
                }
            });
            alertDialog.show();
        }

    }

    /**
     * Asks the server for the final state of order_id. The code i and text s come from the
     * Checkout callback and are shown only if the server reports failure.
     */
    private void startCheckingPaymentStatus(int i, String s){
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/transaction_new_status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Messages is kept in a field because the result popup's toast for
                            // appointments shows it later.
                            status= jsonObject.getString("status");
                            Messages = jsonObject.getString("messages");

                            if (status.equalsIgnoreCase("true")) {
                                // On success the popup receives the server's order_id, which the
                                // purchase branch passes on to the orders screen.
                                showOrderSubmittedDialog(getResources().getString(R.string.payment_success),jsonObject.getString("order_id"));
                            } else {
                                // On failure the retry dialog appears, and from there the user can
                                // request a new token or give up.
                                showDialog(i,s);
                            }

                        } catch (Exception e) {
                            // Any parsing failure, including a missing key, only shows this toast,
                            // so the screen stays on the waiting view with the timer still
                            // running.
                            Toast.makeText(RazorpayPaymentActivity.this, "an error occured", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Snackbar.make(findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("CustomrtID", customerId);
                params.put("order_id", order_id);
                params.put("type", orderType);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }




    /**
     * Creates the appointment on the server and, on success, goes straight to getNewToken with the
     * returned appointment id.
     */
    private void bookAppointment() {

        RequestQueue queue = getRequestQueue();
        StringRequest submitReq = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/add_doctor_appointment",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject r = new JSONObject(response);
                            Log.e("person", String.valueOf(r));
                            Status = r.getString("status");
                            Log.i("name",Status);
                            Messages = r.getString("messages");
                            // The success check is case-sensitive, while the failure check below
                            // ignores case.
                            if (Status.equals("True")){
                                // Unlike addNewOrder, the appointment id is kept only in the field
                                // and is not saved to the session.
                                order_id = r.getString("appointment_id");


                                getNewToken(order_id,finalRate);

                            }else

                            if (Status.equalsIgnoreCase("False")) {
                                FancyToast.makeText(RazorpayPaymentActivity.this,
                                        "" + Messages,
                                        Toast.LENGTH_SHORT,
                                        FancyToast.ERROR,
                                        false).show();
                            }

                        }catch (JSONException je){
                            je.printStackTrace();
                        }catch (NullPointerException ne){
                            ne.printStackTrace();
                        }

                    }

                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(RazorpayPaymentActivity.this, "Network Error", Toast.LENGTH_SHORT).show();

            }
        }
        )  {

            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<String, String>();
                // This entry is sent as a form field inside the body, not as a request header.
                params.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
                params.put("DocAppDate",strDate);
                params.put("DocAppFamily",str_fimily);
                params.put("DocAppName",etFullname);
                params.put("DocAppAge",etAge);
                params.put("DocAppGender",strGender);
                params.put("DocAppMobile",etMobile);
                params.put("DocAppAddress",etAddress);
                params.put("DocAppPincode",etPincode);
                params.put("DocAppEmail",etEmailAddress);
                params.put("PrevDocName",etDoctorName);
                params.put("DocAppDesc",etProblem);
                params.put("reference_code",etReferenceCode);
                params.put("type","Online");
                // The fee amount sent is the raw stored string, not the parsed finalRate.
                params.put("amount",docFeeAmt);
                params.put("DeviceType","Android");


                return params;
            }

        };
        // Allows one retry after a 10-second timeout, with no backoff growth.
        int socketTimeout = 10000; // 10 seconds
        submitReq.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,  // int initialTimeoutMs
                1,    // int maxNumRetries = 0 means no retry
                1));
        queue.add(submitReq);
    }

    /**
     * Submits the purchase with its cart lines and prescription images, then clears the local cart
     * and requests a payment token for the new order id.
     */
    private void addNewOrder() {
        RequestQueue queue = getRequestQueue();
        StringRequest submitReq = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/add_new_order",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject r = new JSONObject(response);
                            Log.e("person", String.valueOf(r));
                            status = r.getString("status");
                            message = r.getString("messages");
                            if (status.equalsIgnoreCase("True")) {
                                // The order id arrives as a number and is stored as a string for
                                // later form parameters.
                                order_id = String.valueOf(r.getInt("order_id"));

                                // Saving the id here is what lets a later start resume this order
                                // at the payment step.
                                sessionManager.putData("order id",order_id);
                                database=dbHandler.getReadableDatabase();
                                // Every row of the local product table is deleted only after the
                                // server has accepted the order, so a failed submission keeps the
                                // cart.
                                database.execSQL("delete from product;");
                                container.setVisibility(View.VISIBLE);
                                getNewToken(order_id,finalRate);
                            } else if (status.equalsIgnoreCase("False")) {
                                FancyToast.makeText(RazorpayPaymentActivity.this,
                                        "" + message,
                                        Toast.LENGTH_LONG,
                                        FancyToast.ERROR,
                                        false).show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                FancyToast.makeText(RazorpayPaymentActivity.this,
                        "" + error.getMessage(),
                        Toast.LENGTH_LONG,
                        FancyToast.ERROR,
                        false).show();
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID", customerId);
                params.put("AddressID",address);
                params.put("OrderNote", orderNote);
                // OrderAmount carries subTotal, while the amount to be charged goes separately as
                // payable_amount.
                params.put("OrderAmount", subTotal);
                params.put("MreqFlag",mergFlag);
                params.put("DeliveryType",deliveryType);
                params.put("DeviceType","Android");
                params.put("coins",coinsAmtDeducted);
                params.put("wallet",walletAmtDeducted);
                params.put("DeliveryCharges",deliveryCharges);
                params.put("coins_consume",coinsDeducted);
                params.put("payable_amount",String.valueOf(finalRate));
                params.put("OrderPayMode","2");
                params.put("OrderType","1");
                // Each cart line becomes four indexed fields. For example, two items give
                // FK_DetailProductID[0] and [1], with matching QTY, Price and Amount keys.
                for (int i = 0; i < cart_list.size(); i++) {
                    params.put(("FK_DetailProductID" + "[" + i + "]"),cart_list.get(i).getProduct_id() );
                    params.put(("OrdDetailQTY" + "[" + i + "]"), cart_list.get(i).getProduct_count());
                    params.put(("OrdDetailPrice" + "[" + i + "]"), cart_list.get(i).getProduct_rate());
                    params.put(("OrdDetailAmount" + "[" + i + "]"), cart_list.get(i).getProduct_total());
                }
                // With no readable prescription images, no prescription fields are sent at all.
                if (presImg.size() > 0) {
                    for (int i = 0; i < presImg.size(); i++) {
                        params.put(("prescription" + "[" + i + "]"),presImg.get(i));
                    }
                }
                Log.d("TAG", "getParams123: "+params);
                return params;

            }

        };
        // The order request may carry Base64 images, so it waits up to 100 seconds and is not
        // retried.
        int socketTimeout = 100000; // 100 seconds
        submitReq.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,  // int initialTimeoutMs
                0,    // int maxNumRetries = 0 means no retry
                1));
        queue.add(submitReq);

    }


    /**
     * Returns the single shared queue, creating it on first use with this activity as context.
     */
    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(this);
        }
        return volleyQueue;
    }

    /**
     * Shows the given fragment in fragment_container with order_no as its argument, and adds the
     * change to the back stack so Back returns to the previous view.
     */
    private void callFragment1(Fragment fragment, String order_no) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("order_no", order_no);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }
    private void startTimer(){

        // Runs for 300000 ms and ticks once a second to refresh the minute and second labels.
        downTimer = new CountDownTimer(5*60*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes are prefixed with "0" and seconds are not padded. For example, 125000 ms
                // left shows "02" and "5".
                min.setText("0"+String.valueOf(millisUntilFinished/60000));
                sec.setText(String.valueOf((millisUntilFinished%60000)/1000));

            }
            public void onFinish() {
                min.setText("00");
                sec.setText("00");
                Toast.makeText(RazorpayPaymentActivity.this, "Transaction time out", Toast.LENGTH_SHORT).show();
                // On timeout an appointment opens screen 2 without finishing this activity, while
                // a purchase just goes back.
                if(!"1".equals(orderType)){
                    Intent i = new Intent(RazorpayPaymentActivity.this, MainFragment.class);
                    i.putExtra("jump to", 2);
                    startActivity(i);
                }else {
                    onBackPressed();
                }

            }
        };
        downTimer.start();
    }

    /**
     * Shows a non-cancellable failure dialog with the Checkout error code and description,
     * offering either a new token or a final unsuccessful result.
     */
    public void showDialog(int i,String s) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        AlertDialog.Builder dialog  = new AlertDialog.Builder(RazorpayPaymentActivity.this);
        View dialogView = LayoutInflater.from(RazorpayPaymentActivity.this).inflate(R.layout.failed_payment_toast,viewGroup,false);
        dialog.setView(dialogView);
        AlertDialog alertDialog =dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        Button tryAgain = dialogView.findViewById(R.id.try_again);
        TextView text = dialogView.findViewById(R.id.failed_message);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        // For a success callback the code shown is 0, because onPaymentSuccess passes 0.
        text.setText("Error code :"+i+"\n"+s);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reuses the same server order id and asks for a fresh Razorpay order id.
                getNewToken(order_id,finalRate);
                alertDialog.dismiss();
                pleaseWaitText.setText(getResources().getString(R.string.please_wait_text));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancelling ends the payment as unsuccessful, which also clears the saved keys
                // and stops the timer.
                showOrderSubmittedDialog(getResources().getString(R.string.payment_unsuccess),"");
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the final result popup and ends the pending-payment state. The order_id parameter
     * hides the field and is empty when the user cancelled.
     */
    private void showOrderSubmittedDialog(String s,String order_id){
        final Dialog dialog = new Dialog(RazorpayPaymentActivity.this);
        dialog.setContentView(R.layout.payment_status_popup);
        // The popup is sized to 95% of the screen width and 80% of its height.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Cancelling here keeps the timeout from navigating away while the popup is shown.
        downTimer.cancel();
        // Clearing the four keys stops the next start from resuming this order.
        sessionManager.putData("order id","");
        sessionManager.putData("razorpay order id","");
        sessionManager.putData("order_type","");
        sessionManager.putData("order_final_amount","");
        TextView popupText = dialog.findViewById(R.id.popupText);

        Button yes = (Button) dialog.findViewById(R.id.btnYes);
        popupText.setText(s);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // A purchase opens the orders screen with the given order id. An appointment shows
                // the last server message and opens screen 2.
                if (orderType.equalsIgnoreCase("1")) {
                    Intent i = new Intent(RazorpayPaymentActivity.this, MainFragment.class);
                    i.putExtra("jump to", 1);
                    i.putExtra("Order Id",order_id);
                    startActivity(i);
                    finish();
                } else {
                    FancyToast.makeText(RazorpayPaymentActivity.this,
                            "" + Messages,
                            Toast.LENGTH_SHORT,
                            FancyToast.SUCCESS,
                            false).show();
                    Intent i = new Intent(RazorpayPaymentActivity.this, MainFragment.class);
                    i.putExtra("jump to", 2);
                    startActivity(i);
                    finish();
                }
            }
        });

    }
    /**
     * Razorpay callback for a completed payment; the result is confirmed with the server.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        // Switches the waiting text while the server confirms the result.
        pleaseWaitText.setText(getResources().getString(R.string.transaction_status));
        String s = "";
        try {
            // If the payment data has no error object, the JSONException is caught and s stays
            // empty.
            s = paymentData.getData().getJSONObject("error").getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Even a reported success is confirmed by the server before any result is shown.
        startCheckingPaymentStatus(0,s);
    }

    /**
     * Razorpay callback for a failed payment; the result is confirmed with the server.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // Switches the waiting text while the server confirms the result.
        pleaseWaitText.setText(getResources().getString(R.string.transaction_status));
        String s1 = "";
        try {
            // Any exception, including missing payment data, leaves s1 empty. The description
            // comes from the payment data rather than from the SDK's s argument.
            s1 = paymentData.getData().getJSONObject("error").getString("description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checkout's error code is passed on so the retry dialog can display it.
        startCheckingPaymentStatus(i,s1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from starting navigation after the activity is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
        // Because the keys are cleared here too, a saved order id is found at start-up only when
        // onDestroy did not run for the earlier screen.
        sessionManager.putData("order id","");
        sessionManager.putData("razorpay order id","");
        sessionManager.putData("order_type","");
        sessionManager.putData("order_final_amount","");
    }
}
