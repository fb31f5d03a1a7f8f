/*
 * Shows a list of orders as rows in a RecyclerView, turning each OrderDetails into an order
 * number, contents, rupee amount, reformatted date, coloured status and the optional pay, refund,
 * reason and tracking views. Each row's clicks lead three ways: pay stores the order in the
 * session and opens the payment activity, track swaps a PriceSummaryFragment into the host's
 * container, and refund POSTs the order id and, on a true status, asks callApi to reload.
 * productList is the list read for counts and binding, and filteredData points at the same list
 * object. Snackbars and the fragment swap need the context to be an Activity and a MainFragment.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.RazorpayPaymentActivity;
import com.selmero.genericartmedicine.config.CallApi;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.PriceSummaryFragment;
import com.selmero.genericartmedicine.model.OrderDetails;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OngoingApprovedAdapter extends RecyclerView.Adapter<OngoingApprovedAdapter.ProductViewHolder> {

    private Context mCtx;
    /**
     * Both names are set to the same list reference by each constructor, so a change to the list
     * seen through one is seen through the other.
     */
    private ArrayList<OrderDetails> productList, filteredData;
    OrderDetails product;
    SQLiteDatabase database;
    private LayoutInflater inflater;
    /**
     * Session storage; the pay click writes order id, amount and order type into it before the
     * payment screen starts.
     */
    SessionManager sessionManager;
    private Fragment selectedFragmentNav;
    String contactUs;
    /**
     * Overwritten by every refund response, so they only hold the last reply's status and message
     * text.
     */
    String Messages, Status;
    CallApi callApi;
    /**
     * Stays null until the first refund request creates it from the application context.
     */
    RequestQueue requestQueue;

    public OngoingApprovedAdapter(Context mCtx, ArrayList<OrderDetails> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new SessionManager(mCtx);

    }
    /**
     * The only constructor that sets callApi, which the refund success branch calls to reload the
     * orders.
     */
    public OngoingApprovedAdapter(Context mCtx, ArrayList<OrderDetails> productList, CallApi callApi) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.callApi = callApi;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new SessionManager(mCtx);

    }
    @Override
    public OngoingApprovedAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.approved_order_item_list, parent, false);
        // Each new holder rereads contactUs from the private ServiceUser preferences, and an
        // absent key yields an empty string.
        SharedPreferences preferences = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        contactUs = preferences.getString("contactUs", "");
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OngoingApprovedAdapter.ProductViewHolder holder, final int position) {

        holder.order_numberTv.setText(mCtx.getString(R.string.mm_request_no) + productList.get(position).getOrderID());


        // Both an empty value and the literal text "null" count as no contents, so the contents
        // line is left as it is in those cases.
        if (!productList.get(position).getOrderContains().equals("") && !productList.get(position).getOrderContains().equals("null")) {
            holder.order_containsTv.setText(mCtx.getString(R.string.mm_contains) + productList.get(position).getOrderContains());
        }

        holder.order_amountTv.setText("₹ "+productList.get(position).getOrderAmount());

        // Only the first space-separated token is kept, so a value in "yyyy-MM-dd HH:mm:ss" form
        // gives its date part, which is then rewritten as dd/MM/yyyy.
        String[] date = productList.get(position).getOrderDate().split(" ");

        holder.order_dateTv.setText(mCtx.getString(R.string.mm_request_date) + SessionManager.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", date[0]));

        // A pay status of "0" means unpaid and shows the pay button; the cancelled and denied
        // cases below hide it again, so they win over this check.
        if (productList.get(position).getOrderPayStatus().equalsIgnoreCase("0")){
            holder.tv_payNow.setVisibility(View.VISIBLE);
        }else {
            holder.tv_payNow.setVisibility(View.GONE);
        }

        // Status codes map to a label, text colour and circle drawable: 2 cancelled, 3 approved, 4
        // denied, 5 in process, 6 shipped. Any other code leaves those views as inflated.
        switch (productList.get(position).getOrderStatus()) {

            case "2":
                holder.order_statusTv.setText("Canceled");
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.col_red));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.red_circle));
                holder.tv_payNow.setVisibility(View.GONE);
                // Any reason except "NA" (in any letter case) is shown after the view's original
                // text, which the holder saved as its tag. Resetting to that tag before appending
                // keeps a second bind from stacking two reasons.
                if (!productList.get(position).getReasonTitle().equalsIgnoreCase("NA")){
                    holder.tv_reason.setVisibility(View.VISIBLE);
                    holder.tv_reason.setText((CharSequence) holder.tv_reason.getTag());
                    holder.tv_reason.append(productList.get(position).getReasonTitle());
                }
                // Refund controls only appear when a payment transaction id exists. An empty
                // refund status offers the request button, and any other value is shown as text in
                // place of the button.
                if (
                        !productList.get(position).getOrderPaymentTxnId().equals("")){
                    if (productList.get(position).getRefund_status().equals("")){
                        holder.tv_reqRefund.setVisibility(View.VISIBLE);
                        holder.refundNote.setVisibility(View.GONE);
                    }else {
                        holder.tv_reqRefund.setVisibility(View.GONE);
                        holder.refundNote.setVisibility(View.VISIBLE);
                        holder.refundNote.setText(productList.get(position).getRefund_status());
                    }
                }
                break;

            case "3":
                holder.order_statusTv.setText(mCtx.getString(R.string.mp_row2_approved));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Orang_new));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.orange_circle));
                break;

            case "4":
                holder.order_statusTv.setText("Denied");
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.col_red));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.red_circle));
                holder.tv_payNow.setVisibility(View.GONE);
                // Same reason handling as the cancelled case: the saved prefix is restored first,
                // then the reason appended.
                if (!productList.get(position).getReasonTitle().equalsIgnoreCase("NA")){
                    holder.tv_reason.setVisibility(View.VISIBLE);
                    holder.tv_reason.setText((CharSequence) holder.tv_reason.getTag());
                    holder.tv_reason.append(productList.get(position).getReasonTitle());
                }
                // A denied order that was paid gets the same refund choice as a cancelled one,
                // keyed on the transaction id and refund status.
                if (!productList.get(position).getOrderPaymentTxnId().equals("")){
                    if (productList.get(position).getRefund_status().equals("")){
                        holder.tv_reqRefund.setVisibility(View.VISIBLE);
                        holder.refundNote.setVisibility(View.GONE);
                    }else {
                        holder.tv_reqRefund.setVisibility(View.GONE);
                        holder.refundNote.setVisibility(View.VISIBLE);
                        holder.refundNote.setText(productList.get(position).getRefund_status());
                    }
                }
                break;

            case "5":
                holder.order_statusTv.setText(mCtx.getString(R.string.mp_row2_in_process));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Goldenrod));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.yellow_inorder_circle));
                break;

            case "6":
                holder.order_statusTv.setText(mCtx.getString(R.string.mp_row2_shipped));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Blue));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.pending_circle));
                break;

        }


        holder.tv_payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These three session keys are written before the activity starts. The order type
                // is fixed at "1" for payments started from this list.
                sessionManager.putData("order id", productList.get(position).getOrderID());
                sessionManager.putData("order_final_amount", productList.get(position).getOrderAmount());
                sessionManager.putData("order_type", "1");
                Intent intent = new Intent(mCtx, RazorpayPaymentActivity.class);
                mCtx.startActivity(intent);
            }
        });

        // Tracking is hidden for cancelled (2) and denied (4) orders. Otherwise it shows when at
        // least one of carrier name, tracking number or estimated delivery is not the literal
        // "null".
        if ((!productList.get(position).getOrderStatus().equals("2") && !productList.get(position).getOrderStatus().equals("4")) &&
                (!productList.get(position).getOrderShipName().equals("null") || !productList.get(position).getOrderTrackingNo().equals("null")
                        || !productList.get(position).getEstimatedDeliveryDate().equals("null"))) {
            holder.trackOrderLayout.setVisibility(View.VISIBLE);
            // Each tracking field that is "null" is shown as "-". For example, a known carrier
            // with no tracking number shows the carrier name and "-".
            holder.orderShipName.setText(!productList.get(position).getOrderShipName().equals("null") ? productList.get(position).getOrderShipName() : "-");
            holder.orderTrackingNo.setText(!productList.get(position).getOrderTrackingNo().equals("null") ? productList.get(position).getOrderTrackingNo() : "-");
            holder.estimatedDeliveryDate.setText(!productList.get(position).getEstimatedDeliveryDate().equals("null") ? productList.get(position).getEstimatedDeliveryDate() : "-");

        } else {
            holder.trackOrderLayout.setVisibility(View.GONE);
        }

        holder.tv_reqRefund.setOnClickListener(view -> {
            // The listener captures the bound position, so the request uses the order id of the
            // row as it was when bound.
            requestRefund(productList.get(position).getOrderID());
        });

        holder.track_orderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new PriceSummaryFragment();
                Bundle args = new Bundle();
                args.putString("orderId",productList.get(position).getOrderID());
                fragment.setArguments(args);

                // Casts the context to MainFragment to reach its support fragment manager; a
                // context of another type throws ClassCastException here.
                FragmentTransaction transaction = ((MainFragment) mCtx).getSupportFragmentManager().beginTransaction();
                // replace the FrameLayout with new Fragment
                transaction.replace(R.id.fragment_container, fragment);
                // Adding to the back stack lets the back button return from the price summary to
                // this list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


    }

    /**
     * Sends one form-encoded POST with OrderID as its only parameter. The response is handled on
     * the listeners below, not returned to the caller.
     */
    private void requestRefund(String OrderID) {

        // The request queue is created once and reused for later refund requests.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        String URL = "https://medstore.example/api_ecom/refund_request";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.e("person", String.valueOf(obj));
                            // Both keys are required; a missing key or a body that is not JSON
                            // throws, and the catch below only prints the trace, so the user sees
                            // no message.
                            Status = obj.getString("status");
                            Messages = obj.getString("messages");

                            // Compared ignoring case, so "true" and "True" both count as success
                            // and trigger a reload through callApi.
                            if (Status.equalsIgnoreCase("True")) {

                                callApi.callApiFromRecycler();

                            } else {
                                // Needs mCtx to be an Activity so the snackbar can attach to its
                                // content view.
                                Snackbar.make(((Activity) mCtx).findViewById(android.R.id.content)
                                        , "" + Messages, Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Concatenating with "" turns a null error message into the text "null"
                        // rather than throwing.
                        Snackbar.make(((Activity) mCtx).findViewById(android.R.id.content)
                                , "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();


                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("OrderID", OrderID);

                return MyData;

            }

        };

        // A 10 second timeout, with the default retries and backoff multiplier, so every attempt
        // runs with a time limit that a slow refund reply still meets.
        int socketTimeout = 10000;
        // With Volley's default of one retry and a backoff multiplier of 1, the retry's timeout
        // grows to 10000 + 10000 × 1 = 20000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);



    }

    /**
     * Marks the given view as not available, using the shared string and the col_red2 colour.
     */
    public void notAvailble(TextView statusAndReason) {
        statusAndReason.setText(mCtx.getString(R.string.mm_not_available));
        statusAndReason.setTextColor(mCtx.getResources().getColor(R.color.col_red2));
    }


    public static void openWhatsAppConversationUsingUri(Context context, String numberWithCountryCode, String message) {

        // The number and message are joined into the query string as given. The resulting link is
        // opened by whatever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + numberWithCountryCode + "&text=" + message);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);

        context.startActivity(sendIntent);
    }


    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Returns the order id string at that position, not the OrderDetails object.
     */
    public Object getItem(int position) {
        return productList.get(position).getOrderID();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Each row gets its own view type, so holders are not shared between positions
    @Override
    public int getItemViewType(int position) {

        // Because the type equals the position, there are as many view types as rows, and
        // onCreateViewHolder runs once for each position.
        return position;
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView order_dateTv, order_statusTv, order_numberTv, order_amountTv, track_orderTv,order_containsTv;
        LinearLayout layout_action,trackOrderLayout;
        ImageView order_statusImg;
        TextView tv_payNow,estimatedDeliveryDate,orderTrackingNo,orderShipName,tv_reason,tv_reqRefund,refundNote;


        public ProductViewHolder(View view) {

            super(view);

            layout_action = view.findViewById(R.id.layout_action);
            trackOrderLayout = view.findViewById(R.id.trackOrderLayout);

            order_statusImg = view.findViewById(R.id.order_statusImg);
            order_numberTv = view.findViewById(R.id.order_numberTv);
            order_statusTv = view.findViewById(R.id.order_statusTv);
            order_dateTv = view.findViewById(R.id.order_dateTv);
            order_containsTv = view.findViewById(R.id.order_containsTv);
            order_amountTv = view.findViewById(R.id.order_amountTv);
            tv_payNow = view.findViewById(R.id.tv_payNow);

            track_orderTv = view.findViewById(R.id.track_orderTv);
            orderTrackingNo = view.findViewById(R.id.orderTrackingNo);
            estimatedDeliveryDate = view.findViewById(R.id.estimatedDeliveryDate);
            orderShipName = view.findViewById(R.id.orderShipName);
            tv_reason = view.findViewById(R.id.tv_reason);
            // Saves the layout's initial reason text as the tag, which onBindViewHolder restores
            // before appending a reason so the prefix is never lost.
            tv_reason.setTag(tv_reason.getText());
            tv_reqRefund = view.findViewById(R.id.tv_reqRefund);
            refundNote = view.findViewById(R.id.refundNote);

        }


    }

}
