/*
 * Runs the online-payment step of checkout. The user either types a UPI ID and submits it to the
 * collectPay endpoint, or picks the QR option, which fetches a QR payload from the qrcode endpoint
 * and shows it as a bitmap in a popup. Both paths store a merchantTranId and hand off to
 * getTransactionStatus, which polls the TransactionStatus endpoint every 3 seconds while the reply
 * is pending. A reply other than pending or failed triggers submitOrder, which posts the cart
 * lines and prescriptions, clears the local product table and opens the order-submitted screen.
 * The fields status, message, transactionStatus, skip, keepCheckingTransactionStatus and pollChain
 * carry state between these asynchronous callbacks.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.google.android.material.snackbar.Snackbar;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects its arguments bundle to carry the order details from the previous checkout screen under
 * keys such as final rate, AddressID, OrderAmount and cartList, which onCreateView reads.
 */
public class FragmentOnlinePayment extends Fragment {

    private View view;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1, mParam2;

    RelativeLayout relative_upi, relative_qr;
    ImageView upi_checked, iv_imageView, back_arrow, home_id;
    Context mContext;
    Button submit_pay;
    /**
     * Order details copied from the arguments in onCreateView and sent by submitOrder; message
     * holds the messages text of the latest server reply.
     */
    String deliveryMethod, address_id, order_note, customerId, amount_paid, flag, message;
    String payVia = "UPI";
    EditText et_upiId;
    TextView txtFinalAmt, titleBar, error_text;
    /**
     * Payable amount from the final rate argument, sent as the amount to both payment endpoints;
     * it stays 0.0 if reading the arguments fails at the first step.
     */
    double final_amt = 0.0;
    SharedPreferences pref;
    DbHandler dbHandler;
    SQLiteDatabase database;
    ArrayList<MedicalProduct> cart_list;
    ArrayList<String> presImg;
    private Fragment selectedFragmentNav;
    /**
     * mDialog is the progress dialog shared by every request flow; dialog is the QR popup built in
     * showQRCode.
     */
    Dialog mDialog, dialog;
    /**
     * status is overwritten by every server reply, while transactionStatus keeps the last
     * transtatus received, including one from an earlier poll.
     */
    String upiId, status, transactionStatus;
    /**
     * Cached QR payload; once fetched, later taps on the QR option reuse it without a new qrcode
     * request.
     */
    String qrString = null;
    Bitmap qrBitmap;
    /**
     * Decides whether a status reply schedules the next poll; the QR cancel button and the back
     * key set it false so a chain ends at its next pending reply.
     */
    boolean keepCheckingTransactionStatus = true;
    /**
     * merchantTranId comes from collectPay or qrcode and identifies the transaction in polls and
     * in the order; bankRRN comes from a successful poll and is sent with the order.
     */
    String merchantTranId, bankRRN;
    /**
     * Set when the user cancels the QR popup or backs out of the progress dialog; a pending reply
     * then no longer re-arms polling, while success or failure replies are still acted on.
     */
    boolean skip=false;
    /** Identifies the newest polling chain; responses of older chains are ignored. */
    int pollChain = 0;
    /**
     * Created by the first poll and reused by every later one.
     */
    RequestQueue statusQueue;

    public FragmentOnlinePayment() {
        // Required empty public constructor
    }


    /**
     * Puts the two strings under ARG_PARAM1 and ARG_PARAM2, which onCreate copies into mParam1 and
     * mParam2.
     */
    public static FragmentOnlinePayment newInstance(String param1, String param2) {
        FragmentOnlinePayment fragment = new FragmentOnlinePayment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_online_payment, container, false);
        // mContext must be set before CustomToolbarTitle, which uses it to get the inflater
        // service.
        mContext=getActivity();
        CustomToolbarTitle();
        // Binds the views that the amount text and the listeners below use, so it must run before
        // them.
        findViewById();
        // Empty defaults; they remain only if the try block below throws before the casts, for
        // example when getArguments returns null.
        cart_list=new ArrayList<MedicalProduct>();
        presImg=new ArrayList<String>();
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");
        dbHandler =new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();
        // Any exception here is only printed; fields read after the failing line keep their
        // defaults.
        try {
            final_amt = getArguments().getDouble("final rate");
            address_id = getArguments().getString("AddressID");
            amount_paid = getArguments().getString("OrderAmount");
            flag = getArguments().getString("MreqFlag");
            order_note = getArguments().getString("OrderNot");
            // A missing note is sent to the server as - instead of null.
            if (order_note==null)
                order_note="-";
            deliveryMethod = getArguments().getString("DeliveryType");
            cart_list= (ArrayList<MedicalProduct>) getArguments().getSerializable("cartList");
            presImg= (ArrayList<String>) getArguments().getSerializable("PresImg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Concatenating the double always shows a decimal part, e.g. 250.0 becomes PAY Rs. 250.0.
        txtFinalAmt.setText("PAY Rs. "+final_amt);
        // Selecting UPI highlights that option and re-enables the ID input that the QR option
        // disables.
        relative_upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relative_upi.setBackground(mContext.getResources().getDrawable(R.drawable.selected_layout_bg));
                relative_qr.setBackground(mContext.getResources().getDrawable(R.drawable.layout_bg));
                upi_checked.setVisibility(View.VISIBLE);
                et_upiId.setEnabled(true);
                error_text.setVisibility(View.GONE);
            }
        });

        relative_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relative_qr.setBackground(mContext.getResources().getDrawable(R.drawable.selected_layout_bg));
                relative_upi.setBackground(mContext.getResources().getDrawable(R.drawable.layout_bg));
                upi_checked.setVisibility(View.GONE);
                error_text.setVisibility(View.GONE);
                et_upiId.setText("");
                // Clearing and disabling the UPI field leaves the QR flow as the only way forward
                // from this option.
                et_upiId.setEnabled(false);
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (null != activeNetwork && activeNetwork.isConnected()) {
                    // A cached QR payload is shown again at once; skip is cleared so the polling
                    // that showQRCode starts keeps going while pending.
                    if (qrString!=null) {
                        skip=false;
                        showQRCode(qrString);
                    } else {
                        mDialog = new Dialog(mContext);
                        mDialog.setContentView(R.layout.custom_progressbar);
                        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        mDialog.setCanceledOnTouchOutside(false);
                        TextView text = mDialog.findViewById(R.id.progressbar_text);
                        text.setText(mContext.getResources().getString(R.string.please_wait));
                        mDialog.show();
                        // getQRcode returns before its reply arrives, so the two flags below are
                        // set first; showQRCode later starts a fresh poll whose first pending
                        // reply sets keepCheckingTransactionStatus back to true.
                        getQRcode();
                        skip=false;
                        keepCheckingTransactionStatus=false;
                    }
                }else{
                    Snackbar.make(getActivity().findViewById(android.R.id.content), mContext.getResources().getString(R.string.check_connection), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        submit_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error_text.setVisibility(View.GONE);
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (null != activeNetwork && activeNetwork.isConnected()) {
                    upiId = et_upiId.getText().toString();

                    if (!upiId.equalsIgnoreCase("") && upiId.length()>=5) {
                        //Do API call to initiate payment
                        mDialog = new Dialog(mContext);
                        mDialog.setContentView(R.layout.custom_progressbar);
                        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        mDialog.setCanceledOnTouchOutside(false);
                        TextView text = mDialog.findViewById(R.id.progressbar_text);
                        text.setText(mContext.getResources().getString(R.string.transaction_status_check));
                        mDialog.show();
                        skip=false;
                        // The progress dialog stays up while this request and the following polls
                        // run; their callbacks or submitOrder dismiss it.
                        upiPaymentrequest();
                    } else {
                        et_upiId.setError("Enter valid UPI ID");
                    }
                }else{
                    Snackbar.make(getActivity().findViewById(android.R.id.content), mContext.getResources().getString(R.string.check_connection), Snackbar.LENGTH_SHORT).show();
                }


            }
        });


        return view;
    }

    /**
     * Posts customer ID, amount and UPI ID to collectPay; a false status shows the server message
     * under the form, and any other status starts a new polling chain, with merchantTranId stored
     * only when status is true.
     */
    private void upiPaymentrequest() {
        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/collectPay",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                        JSONObject person = new JSONObject(response);
                        status = person.getString("status");
                        message = person.getString("messages");
                        if (status.equalsIgnoreCase("true")) {
                            merchantTranId = person.getString("merchantTranId");
                        }

                    } catch (Exception e) {
                        mDialog.dismiss();
                            Toast.makeText(mContext, "an error occured", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return;
                    }
                        // The comparison ignores case, so both True and true lead to polling.
                        if (status.equalsIgnoreCase("false")){
                            mDialog.dismiss();
                            error_text.setVisibility(View.VISIBLE);
                            error_text.setText(""+message);
                        }else{
                            // Raising pollChain first makes any older chain drop its next reply,
                            // so only the chain started here continues.
                            pollChain++;
                            getTransactionStatus();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDialog.dismiss();
                        if (getActivity() != null) {
                            Snackbar.make(getActivity().findViewById(android.R.id.content), ""+error.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID", customerId);
                // The amount is the double's string form, e.g. 99.5 is sent as 99.5 and 250 as
                // 250.0.
                params.put("amount", String.valueOf(final_amt));
                params.put("upi", upiId);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Requests a QR payload for the current amount; unlike collectPay it reads merchantTranId and
     * qrcodestring without checking status, so a reply lacking either key goes to the catch block.
     */
    private void getQRcode() {
        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/qrcode",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            status = person.getString("status");
                            message = person.getString("messages");
                            merchantTranId = person.getString("merchantTranId");
                            qrString = person.getString("qrcodestring");

                        } catch (Exception e) {
                            mDialog.dismiss();
                            Toast.makeText(mContext, "an error occured", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            return;
                        }
                        // showQRCode also dismisses the progress dialog and starts a polling
                        // chain.
                        showQRCode(qrString);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDialog.dismiss();
                        if (getActivity() != null) {
                            Snackbar.make(getActivity().findViewById(android.R.id.content), ""+error.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID", customerId);
                params.put("amount", String.valueOf(final_amt));
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Renders the payload into a square bitmap, shows it in a popup that outside touches cannot
     * close, and starts a new polling chain for the stored merchantTranId.
     */
    private void showQRCode(String qrString) {
        WindowManager manager = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE );
        Display display = manager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int height = point.y;
        // The side is three quarters of the shorter screen dimension, multiplied before the
        // integer division; e.g. 1080 by 2340 gives 1080*3/4 = 810 pixels.
        int smallerDimension = width < height ? width:height;
        smallerDimension = smallerDimension * 3/4;

        //Encoding the string as a QR code bitmap
        QRGEncoder qrgEncoder = new QRGEncoder(qrString, null, "TEXT_TYPE", smallerDimension);
        // If encoding throws, qrBitmap keeps whatever it held before and the popup shows that.
        try {
            qrBitmap = qrgEncoder.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog =new Dialog(mContext);
        dialog.setContentView(R.layout.qrcode_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        iv_imageView=dialog.findViewById(R.id.qr_code);
        TextView cancel=dialog.findViewById(R.id.cancel_qr_popup);
        iv_imageView.setImageBitmap(qrBitmap);

        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Cancel stops polling without raising pollChain, so the chain's next reply is
                // still handled: a pending one ends the chain, a final one is still acted on.
                keepCheckingTransactionStatus=false;
                skip=true;
                dialog.dismiss();
            }
        });
        dialog.show();
        mDialog.dismiss();
        // Each call starts a new polling chain and retires any earlier one, so reopening the QR
        // popup never leaves two chains for the same transaction.
        pollChain++;
        getTransactionStatus();
    }

    /**
     * Posts the order with the payment identifiers, one indexed group of keys per cart item and
     * per prescription image; on success it empties the local product table and switches to the
     * order-submitted screen with the returned order_id.
     */
    private void submitOrder() {

        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/add_new_order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject person = new JSONObject(response);
                            Log.e("person", String.valueOf(person));
                            status = person.getString("status");
                            message = person.getString("messages");
                            // Success requires exactly True, while failure matches False in any
                            // case; any other status leaves the dialog as it is.
                            if (status.equals("True")) {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                //clearing existing cart as order is being added
                                database = dbHandler.getReadableDatabase();
                                database.execSQL("delete from product;");
                                fragmentOrderSubmitted selectedFragmentNav=new fragmentOrderSubmitted();
                                callFragment1(selectedFragmentNav,person.getString("order_id"));
                            }else if (status.equalsIgnoreCase("False")) {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                FancyToast.makeText(mContext, ""+message, FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        FancyToast.makeText(mContext, ""+error.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID", customerId);
                params.put("AddressID", address_id);
                params.put("OrderNote", order_note);
                params.put("OrderAmount", amount_paid);
                params.put("MreqFlag", flag);
                params.put("DeliveryType", deliveryMethod);
                params.put("DeviceType", "Android");
                params.put("BankRRN", bankRRN);
                params.put("merchantTranId", merchantTranId);
                // Each cart line i adds four keys with the suffix [i]; two items give
                // FK_DetailProductID[0] and FK_DetailProductID[1], and likewise for quantity,
                // price and amount.
                for (int i=0;i<cart_list.size();i++){
                    params.put("FK_DetailProductID["+i+"]", cart_list.get(i).getProduct_id());
                    params.put("OrdDetailQTY["+i+"]", cart_list.get(i).getProduct_count());
                    params.put("OrdDetailPrice["+i+"]", cart_list.get(i).getProduct_rate());
                    params.put("OrdDetailAmount["+i+"]", cart_list.get(i).getProduct_total());
                }
                if (presImg.size()>0){
                    for (int i=0; i<presImg.size();i++){
                        // Prescription entries follow the same indexed pattern, e.g.
                        // prescription[0], prescription[1].
                        params.put("prescription["+i+"]", presImg.get(i));
                    }
                }
                return params;
            }
        };
        // 100000 ms is 100 s; the order request is sent once and is not resent after a timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Shows the given fragment in fragment_container with order_no as its argument, recording the
     * transaction on the back stack.
     */
    private void callFragment1(Fragment fragment, String order_no) {
        FragmentManager fragmentManager= ((AppCompatActivity) mContext).getSupportFragmentManager();
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        Bundle args=new Bundle();
        args.putString("order_no", order_no);
        fragment.setArguments(args);
        transaction.replace(R.id.fragment_container, fragment)
                .commit();
    }

    // Polls the transaction status every 3 seconds while it is still pending
    private void getTransactionStatus() {
        // The chain number captured now is compared when the reply arrives; a later pollChain
        // increment makes this reply be dropped, while the self-scheduled call below captures the
        // same number and so continues the chain.
        final int chain = pollChain;

        // new Handler() binds to the calling thread's looper; every caller is a click handler or a
        // Volley callback, which run on the main thread, so the delayed request is built there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.d("mtTagger", "postDelayWorking");
                if (statusQueue == null) {
                    statusQueue = Volley.newRequestQueue(mContext);
                }
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/TransactionStatus",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A superseded chain stops here, before touching the shared fields or
                        // scheduling another poll.
                        if (chain != pollChain) {
                            return;
                        }
                        try {
                            JSONObject person = new JSONObject(response);
                            status = person.getString("status");
                            message = person.getString("messages");
                            // transtatus and BankRRN are read only when status is true; otherwise
                            // transactionStatus keeps its earlier value.
                            if (status.equalsIgnoreCase("true")) {
                                transactionStatus = person.getString("transtatus");
                                bankRRN=person.getString("BankRRN");
                            }

                        } catch (Exception e) {
                            mDialog.dismiss();
                            Toast.makeText(mContext, "an error occured", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            return;
                        }
                        // Null only when no successful status reply has arrived yet; the dialog is
                        // closed and the chain ends without rescheduling.
                        if (transactionStatus == null) {
                            mDialog.dismiss();
                            Toast.makeText(mContext, "an error occured", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A pending reply re-arms polling only when the user has not cancelled;
                        // with skip set, no branch matches and the flag keeps the false value that
                        // cancel or back assigned.
                        if (transactionStatus.equalsIgnoreCase("PENDING") &&!skip) {
                            //            Continue checking status
                                 keepCheckingTransactionStatus = true;
                        }else if (transactionStatus.equalsIgnoreCase("failed")) {
                            keepCheckingTransactionStatus = false;
                        }else if (!transactionStatus.equalsIgnoreCase("failed") && !transactionStatus.equalsIgnoreCase("PENDING")) {
//                            Send request to create order with order details

                            keepCheckingTransactionStatus = false;
                            Log.d("newTagger", transactionStatus);
                            submitOrder();
                        }
                        // Each re-armed reply schedules exactly one further delayed request, so a
                        // chain never has more than one request waiting.
                        if(keepCheckingTransactionStatus){
                            getTransactionStatus();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error closes the dialog and ends the chain, since nothing
                        // reschedules from here.
                        mDialog.dismiss();
                        if (getActivity() != null) {
                            Snackbar.make(getActivity().findViewById(android.R.id.content), ""+error.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID", customerId);
                params.put("merchantTranId", merchantTranId);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        statusQueue.add(postRequest);
            }
        }, 3000);
    }

    /**
     * Looks up the payment views in the inflated layout, with the error text starting hidden.
     */
    private void findViewById() {
        txtFinalAmt=(TextView)view.findViewById(R.id.txt_final_amt);
        relative_upi=(RelativeLayout)view.findViewById(R.id.relative_upi);
        relative_qr=(RelativeLayout)view.findViewById(R.id.relative_qr);
        upi_checked=(ImageView)view.findViewById(R.id.upi_checked);
        et_upiId=(EditText)view.findViewById(R.id.et_upiId);
        submit_pay=(Button)view.findViewById(R.id.submit_pay);
        error_text=(TextView)view.findViewById(R.id.txt_error);
        error_text.setVisibility(View.GONE);
    }

    /**
     * Casts the host activity to MainFragment and replaces its action bar title with a custom
     * layout; the home button restarts MainFragment and finishes the current activity, and the
     * back arrow returns to fragmentPaymentOption.
     */
    private void CustomToolbarTitle() {
        ((MainFragment) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainFragment) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((MainFragment) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        /* setting tool bar custom layout*/
        LayoutInflater toolbar_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = toolbar_inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = view.findViewById(R.id.back);
        home_id = view.findViewById(R.id.id_Home);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.payment));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFragmentNav=new fragmentPaymentOption();
                CallFragment(selectedFragmentNav);
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(view);

    }

    private void CallFragment(Fragment selectedFragmentNav) {
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction transaction1=fragmentManager.beginTransaction();
        transaction1.addToBackStack(null);
        // Navigation happens through this transaction on the activity's support fragment manager,
        // which removes this fragment and shows the given one in fragment_container.
        getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentOnlinePayment.this).replace(R.id.fragment_container, selectedFragmentNav).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        if( getView() == null){
            return;
        }
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View view, int keyCode, KeyEvent event ) {

                // On release of the back key while the progress dialog is showing, it closes the
                // dialog and sets the same flags as the QR cancel button; returning false lets the
                // key event carry on to other handlers.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                        skip=true;
                        keepCheckingTransactionStatus=false;
                        Toast.makeText(mContext, "Transaction cancelled", Toast.LENGTH_SHORT).show();

                    }
                    return false;
                }
                return false;
            }
        } );
    }
}
