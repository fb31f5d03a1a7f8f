/*
 * Shows the QC report rows for one order in a pull-to-refresh list. onCreateView wires the views,
 * progress dialog and custom action bar, then fetches only when the fragment has arguments, taking
 * the order id from the "Order_ID" key. getOngoingOrder posts that id through a Volley queue and
 * parses the JSON "data" array into the shared arrayList. setMedicalListAdapter then binds that
 * list to a new adapter. Each fetch clears the list first. The one queue is created lazily and
 * stopped in onDestroy.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.QC_ReportAdapter;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.QC_Report;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QC_Report_Fragment extends Fragment {
    TextView increase, decrease, integer_number;
    RecyclerView recycler_view;
    Context mContext;
    /**
     * Holds the rows for the current fetch and is passed straight to the adapter; it is cleared at
     * the start of each fetch, so a refresh replaces the rows rather than appending to them.
     */
    ArrayList<QC_Report> arrayList = new ArrayList<>();
    View mView;
    SharedPreferences pref;
    SessionManager sessionManager;
    private ProgressDialog dialog;
    String customerId;
    /**
     * orderID is the only request parameter; Status and Messages keep the last response's "status"
     * and "messages" strings.
     */
    String orderID, Status, Messages;
    BottomNavigationView bottomNavigation;
    QC_ReportAdapter qc_reportAdapter;
    TextView titleBar;
    ImageView back_arrow, home_id;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Null until the first fetch, then reused by every refresh until onDestroy stops it.
     */
    private RequestQueue requestQueue;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The bundle built here holds only param1 and param2, while onCreateView reads "Order_ID" from
     * the same bundle; a fragment made only through this factory therefore fetches with a null
     * order id.
     */
    public static QC_Report_Fragment newInstance(String param1, String param2) {
        QC_Report_Fragment fragment = new QC_Report_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment that never fetched; setting the field to null
        // afterwards keeps a later stop from touching a stopped queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_refill_, container, false);
        mContext = getActivity();
        // Must run before the RecyclerView and bottom-navigation calls below, which use the fields
        // it fills.
        findViewById();
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setHasFixedSize(true);
        // Created before any fetch because getOngoingOrder shows this dialog at once.
        dialog = new ProgressDialog(mContext);
        bottomNavigation.setVisibility(View.VISIBLE);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        sessionManager = new SessionManager(mContext);
        customerId = pref.getString("customerId", "");
        CustomToolbarTitle();
        // Without arguments no request is made and the list stays empty until the user pulls to
        // refresh.
        if (getArguments() != null) {
            orderID = getArguments().getString("Order_ID");
            getOngoingOrder();
        }
        pullToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getOngoingOrder();
                        // The swipe spinner is cleared at once; the progress dialog shown by
                        // getOngoingOrder covers the load instead.
                        pullToRefresh.setRefreshing(false);
                    }
                }
        );
        return mView;
    }

    private void findViewById() {
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        recycler_view = mView.findViewById(R.id.recycler_view);
        pullToRefresh = mView.findViewById(R.id.pullToRefresh);
    }

    private void CustomToolbarTitle() {
        BottomNavigationView navView1 = getActivity().findViewById(R.id.bottom_navigation);
        // The cast requires the host activity to be MainFragment; the standard title and up arrow
        // are turned off so that only the custom view shows.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.mm_qc_report));

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home starts a new MainFragment activity and finishes the current one, rather
                // than popping the back stack.
                Intent home_intent = new Intent(mContext, MainFragment.class);
                startActivity(home_intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }

    private void getOngoingOrder() {
        // Clearing here means that a failed or non-"True" response leaves the list empty in
        // memory, while the adapter already set keeps its old binding to this same list.
        arrayList.clear();
        dialog.show();
        // The dialog cannot be cancelled, so it stays until one of the dismiss paths below runs.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // One request queue is created on the first fetch and reused by each refresh.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop.example/api_ecom/get_order_medicine",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObject));
                            Status = jsonObject.getString("status");
                            Messages = jsonObject.getString("messages");
                            // The match is case-insensitive, so "true" or "TRUE" are accepted; any
                            // other status only dismisses the dialog.
                            if (Status.equalsIgnoreCase("True")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                try {
                                    // getString throws JSONException on a missing key, which skips
                                    // to the outer catch: rows parsed before that stay in
                                    // arrayList, but no adapter is set from this response.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject dataObject = jsonArray.getJSONObject(i);
                                        QC_Report qc_report = new QC_Report();
                                        qc_report.setOrderID(dataObject.getString("OrderID"));
                                        qc_report.setProductID(dataObject.getString("ProductID"));
                                        qc_report.setProductName(dataObject.getString("ProductName"));
                                        qc_report.setQCReqBatchNo(dataObject.getString("QCReqBatchNo"));
                                        qc_report.setQCReport(dataObject.getString("QCReport"));
                                        qc_report.setQCReqStatus(dataObject.getString("QCReqStatus"));
                                        arrayList.add(qc_report);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // The adapter is set even when "data" is an empty array, which
                                // shows an empty list and dismisses the dialog.
                                setMedicalListAdapter();
                            } else {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including a timeout after retries, ends here with a
                        // short toast.
                        dialog.dismiss();
                        Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as a form-encoded POST body with the single key OrderID.
                Map<String, String> map = new HashMap<>();
                map.put("OrderID", orderID);
                return map;
            }
        };
        // Sets Volley's default timeout, retry count and backoff multiplier explicitly.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void setMedicalListAdapter() {
        // A response can arrive after the fragment has been detached; in that case nothing is
        // bound and the dialog is not touched.
        if (getActivity() != null) {
            // A new adapter is built on each fetch over the same arrayList instance.
            qc_reportAdapter = new QC_ReportAdapter(mContext, arrayList);
            recycler_view.setAdapter(qc_reportAdapter);
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }
}
