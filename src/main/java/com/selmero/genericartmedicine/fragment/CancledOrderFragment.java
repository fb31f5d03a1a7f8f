/*
 * Fetches the customer's denied orders from the server and shows them in a list. onCreateView
 * inflates the layout, reads the stored customer id and posts it to get_order, then puts a custom
 * view in the action bar. On a successful reply, the "denied" array is parsed into the
 * canceled_order list and an OngoingApprovedAdapter is bound to the RecyclerView. The adapter is
 * given this fragment as its CallApi, so it can call callApiFromRecycler to run the same fetch
 * again. A single RequestQueue is kept in a field, reused across fetches and stopped in onDestroy.
 */
package com.selmero.genericartmedicine.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.OngoingApprovedAdapter;
import com.selmero.genericartmedicine.config.CallApi;
import com.selmero.genericartmedicine.config.CustomProgressBar;
import com.selmero.genericartmedicine.model.OrderDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallApi so a list adapter can ask this fragment to reload its data.
 */
public class CancledOrderFragment extends Fragment implements CallApi {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View view;
    Context mContext;
    CustomProgressBar customProgressDialogue;
    String customerId;
    String Status, Messages;
    /**
     * Rebuilt for each new view in onCreateView and cleared on each successful reply, so a refetch
     * replaces the rows instead of appending to them.
     */
    ArrayList<OrderDetails> canceled_order;
    RecyclerView cancledOrderRecycler;
    SharedPreferences pref;
    BottomNavigationView bottomNavigation;
    TextView titleBar;
    ImageView back_arrow, home_id;
    /**
     * Created lazily by the first fetch and reused by later ones until onDestroy stops it and sets
     * it to null.
     */
    RequestQueue queue;

    public CancledOrderFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings travel in the argument bundle, which onCreate reads back, because the
     * framework recreates fragments through the empty constructor.
     */
    public static CancledOrderFragment newInstance(String param1, String param2) {
        CancledOrderFragment fragment = new CancledOrderFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must be inflated first, because findViewById reads from it; mContext must be
        // set before the progress dialog and the preferences are created from it.
        view = inflater.inflate(R.layout.fragment_cancled_order, container, false);
        mContext = getActivity();
        findViewById();
        canceled_order = new ArrayList<>();
        customProgressDialogue = new CustomProgressBar(mContext);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // If no id was ever stored, the empty string is read here and sent as the request field.
        customerId = pref.getString("customerId","");
        // The request is asynchronous, so the toolbar is set up straight after while the progress
        // dialog is showing.
        getCanceledOrder();
        CustomToolbarTitle();
        return view;
    }

    /**
     * Shows a non-cancellable progress dialog and posts the customer id. On "True" it refills the
     * list and binds the adapter, which also dismisses the dialog; otherwise it shows the server
     * message. The dialog is also closed on a JSON error or a network error.
     */
    private void getCanceledOrder() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        // Reusing the field means repeated reloads from the adapter do not each build a new queue.
        if (queue == null)
            queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://shop.example/api_ecom/get_order",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.e("person", String.valueOf(obj));
                            // getString throws JSONException if "status" or "messages" is missing,
                            // which lands in the catch that dismisses the dialog.
                            Status = obj.getString("status");
                            Messages = obj.getString("messages");
                            // The comparison ignores case, so "true" and "TRUE" also count as
                            // success.
                            if (Status.equalsIgnoreCase("True")) {

                                // Clearing before refilling keeps a reload from showing each order
                                // twice.
                                canceled_order.clear();
                                // Only the "denied" array is read from the reply; any missing key
                                // here also throws JSONException.
                                JSONArray resultsObj = obj.getJSONArray("denied");
                                try {
                                    for (int i = 0; i < resultsObj.length(); i++) {
                                        JSONObject jsonObject = resultsObj.getJSONObject(i);
                                        OrderDetails orderDetails =  new OrderDetails();
                                        orderDetails.setOrderID(jsonObject.getString("OrderID"));
                                        orderDetails.setFK_OrderCustomerID(jsonObject.getString("FK_OrderCustomerID"));
                                        orderDetails.setOrderDate(jsonObject.getString("OrderDate"));
                                        orderDetails.setOrderAmount(jsonObject.getString("OrderAmount"));
                                        orderDetails.setOrderShipName(jsonObject.getString("OrderShipName"));
                                        orderDetails.setOrderShipAddress(jsonObject.getString("OrderShipAddress"));
                                        orderDetails.setOrderPaymentTxnId(jsonObject.getString("OrderPaymentTxnId"));
                                        orderDetails.setOrderCity(jsonObject.getString("OrderCity"));
                                        orderDetails.setOrderState(jsonObject.getString("OrderState"));
                                        orderDetails.setOrderPayStatus(jsonObject.getString("OrderPayStatus"));
                                        orderDetails.setOrderZipCode(jsonObject.getString("OrderZipCode"));
                                        orderDetails.setOrderCountry(jsonObject.getString("OrderCountry"));
                                        orderDetails.setOrderStatus(jsonObject.getString("OrderStatus"));
                                        orderDetails.setOrderContains(jsonObject.getString("order_contains"));
                                        orderDetails.setOrderRating(jsonObject.getString("OrderRating"));
                                        orderDetails.setReasonTitle(jsonObject.getString("ReasonTitle"));
                                        orderDetails.setRefund_status(jsonObject.getString("refund_status"));
                                        // These two fields are not read from this array, so they
                                        // are set to the literal text "null".
                                        orderDetails.setEstimatedDeliveryDate("null");
                                        orderDetails.setOrderTrackingNo("null");

                                        canceled_order.add(orderDetails);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // Runs even when the array is empty, so an empty list is bound and
                                // the dialog still closes.
                                setMedicalListAdapter();

                            } else {
                                customProgressDialogue.dismiss();
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "" + Messages, Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            customProgressDialogue.dismiss();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customProgressDialogue.dismiss();
                if (getActivity() != null)
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley sends this map as form fields in the POST body; the key is used exactly
                // as spelled.
                params.put("CustomrtID", customerId);
                return params;
            }
        };
        // Volley's default timeout, one retry, and a backoff multiplier of 1.0, so the retry uses
        // the same timeout as the first attempt.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        queue.add(postRequest);
    }

    private void setMedicalListAdapter() {
        // The response can arrive after the fragment has left its activity. The list is bound only
        // while getActivity() is non-null.
        if (getActivity() != null) {
            // Passing this fragment as the callback is what routes callApiFromRecycler back to
            // getCanceledOrder.
            OngoingApprovedAdapter ongoingApprovedAdapter = new OngoingApprovedAdapter(mContext, canceled_order,this);
            cancledOrderRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            cancledOrderRecycler.setAdapter(ongoingApprovedAdapter);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }
        }
    }

    /**
     * The recycler belongs to this fragment's layout, but the bottom navigation is looked up in
     * the host activity's layout.
     */
    private void findViewById() {
        cancledOrderRecycler = view.findViewById(R.id.cancledOrderRecycler);
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
    }
    private void CustomToolbarTitle() {
        // The host activity is cast to MainFragment, so this fragment only works inside that
        // activity.
        ActionBar mActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is handed to the action bar as its custom
        // view.
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = mCustomView.findViewById(R.id.back);
        home_id = mCustomView.findViewById(R.id.id_Home);
        titleBar = mCustomView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.my_medicine_request));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainFragment afresh and finishes the current activity, so Home does not
                // leave a copy behind on the back stack.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by selecting the home item of the activity's bottom navigation.
                bottomNavigation.setSelectedItemId(R.id.home);
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }

    @Override
    public void onDestroy() {
        // Stops the queue and clears the field, so a later fetch would build a new queue.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    @Override
    public void callApiFromRecycler() {
        getCanceledOrder();
    }
}
