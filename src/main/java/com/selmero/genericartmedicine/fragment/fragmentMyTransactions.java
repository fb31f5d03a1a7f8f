/*
 * Shows a customer's wallet or points transaction history that it fetches from a backend.
 * onCreateView reads the transaction type, API type and balance from the fragment arguments and
 * the customer id from ServiceUser preferences. It then sets the balance label and toolbar title
 * and sends one POST request. The response listener turns the "data" array into TransactionModel
 * objects in transactionList and passes them to setupAdapter, which swaps the progress bar for the
 * RecyclerView. Failure paths hide the progress bar and either show the no-data view or a toast.
 * The arguments must hold the type string, or onCreateView throws before any request is sent.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selmero.genericartmedicine.adapter.TransactionAdapter;
import com.selmero.genericartmedicine.model.TransactionModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between onCreateView and the Volley callbacks. customerId and apiType are read
 * by getParams when the request is sent, and Status and Messages keep the values from the last
 * parsed response.
 */
public class fragmentMyTransactions extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created anew in each onCreateView, before the request goes out, and filled only by the
     * response listener.
     */
    ArrayList<TransactionModel> transactionList;
    TransactionAdapter transactionAdapter;
    RecyclerView transactionRecycler;
    RelativeLayout relativeNoData;
    private String mParam1;
    private String mParam2;
    ImageView back_arrow, home_id;
    TextView titleBar;
    Context mContext;
    SharedPreferences pref;
    String Status, Messages, customerId,apiType,transactionType;
    View view;
    ProgressBar progressBar;
    Button btn_netBalance;
    String balance;
    public fragmentMyTransactions() {
        // Required empty public constructor
    }
    /**
     * Puts only param1 and param2 into the arguments. The caller must also add the "transaction
     * ype", "api type" and "balance" keys before the view is created, or the type check in
     * onCreateView throws.
     */
    public static fragmentMyTransactions newInstance(String param1, String param2) {
        fragmentMyTransactions fragment = new fragmentMyTransactions();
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
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_my_transactions, container, false);
        // Must follow the inflate call, because the lookups read the view field it sets.
        findViewById();

        mContext = getActivity();
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);

        customerId = pref.getString("customerId", "");
        transactionList = new ArrayList<>();

        Bundle bundle = this.getArguments();
        // The keys are matched exactly as written, including spaces.
        transactionType = bundle.getString("transaction ype");
        apiType = bundle.getString("api type");
        balance = bundle.getString("balance");

        // A type other than wallet or points leaves the label text as set in the layout. A null
        // type throws here.
        if (transactionType.equalsIgnoreCase("wallet")) {
            // For example, a balance of "150" shows "Wallet Balance is Rs. 150".
            btn_netBalance.setText("Wallet Balance is Rs. "+balance);
        } else if (transactionType.equalsIgnoreCase("points")) {
            btn_netBalance.setText("Points Balance is "+balance);
        }
        // Must come after transactionType is read, because the toolbar title depends on it.
        CustomToolbarTitle();
        getTransactionData();
        return view;

    }

    private void getTransactionData() {
        // A new queue is made for each call and stopped in both callbacks, so it serves this
        // single request only.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest getDataRequest = new StringRequest(Request.Method.POST, "https://store-backend.example/api_ecom/get_user_transaction", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name", Status);
                    Messages = jsonObject.getString("messages");
                    // The status is a string compared without regard to case, so "TRUE" also
                    // passes. Any other value shows the no-data view.
                    if (Status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Every entry must have all seven fields. One missing field aborts the
                        // loop, and setupAdapter is then never reached; the catch below shows the
                        // no-data view instead.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject transactionObject = jsonArray.getJSONObject(i);
                            TransactionModel tModel = new TransactionModel();
                            tModel.setTransaction_ID(transactionObject.getString("Transaction_ID"));
                            tModel.setTransaction_Date(transactionObject.getString("Transaction_Date"));
                            tModel.setFK_CustomerID(transactionObject.getString("FK_CustomerID"));
                            tModel.setTransaction_Amount(transactionObject.getString("Transaction_Amount"));
                            tModel.setTransaction_Description(transactionObject.getString("Transaction_Description"));
                            tModel.setTransaction_Type(transactionObject.getString("Transaction_Type"));
                            tModel.setPayment_Type(transactionObject.getString("Payment_Type"));
                            transactionList.add(tModel);
                        }

                        // An empty array still reaches setupAdapter with zero items, and
                        // relativeNoData is not made visible on this path.
                        setupAdapter(transactionList);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        relativeNoData.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // Parse failures hide the progress bar and show the no-data view.
                    progressBar.setVisibility(View.GONE);
                    relativeNoData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // Network errors show only a toast; the list and the no-data view keep their
                // current visibility.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields, built when Volley sends the request. customerId falls back
                // to "" from preferences, while apiType comes straight from the arguments.
                Map<String, String> param = new HashMap<>();
                param.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                param.put("CustomrtID", customerId);
                param.put("type",apiType);
                return param;
            }

        };
        // 10 s timeout, one retry, backoff multiplier 1.0. Volley adds timeout × multiplier on
        // retry, so the second attempt waits 20 s, up to two attempts in all.
        getDataRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(getDataRequest);
    }

    private void setupAdapter(ArrayList<TransactionModel> transactionList) {
        // Runs only after a successful parse, so the progress bar stays visible until data or an
        // error arrives.
        progressBar.setVisibility(View.GONE);
        transactionRecycler.setVisibility(View.VISIBLE);
        transactionAdapter = new TransactionAdapter(transactionList, mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Together these put position 0 at the far end, so rows render in reverse of server order.
        // For example, [A, B, C] reads C, B, A from the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        transactionRecycler.setLayoutManager(linearLayoutManager);
        // Declares that the RecyclerView's own size does not change with adapter content, which
        // skips re-measuring on item changes.
        transactionRecycler.setHasFixedSize(true);
        transactionRecycler.setAdapter(transactionAdapter);
    }

    /**
     * Binds the views used by the callbacks. It is called once per onCreateView, right after
     * inflation.
     */
    private void findViewById() {
        relativeNoData = view.findViewById(R.id.relativeNoData);
        transactionRecycler = view.findViewById(R.id.transactionRecycler);
        progressBar = view.findViewById(R.id.progress_bar);
        btn_netBalance = view.findViewById(R.id.btn_netBalance);
    }
    private void CustomToolbarTitle() {
        // Hidden on every visit, because this screen replaces the bottom bar with its own toolbar.
        BottomNavigationView navMenu = getActivity().findViewById(R.id.bottom_navigation);
        navMenu.setVisibility(View.GONE);

        androidx.appcompat.app.ActionBar bar = ((MainFragment) getActivity()).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cView = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = cView.findViewById(R.id.back);
        home_id = cView.findViewById(R.id.id_Home);
        titleBar = cView.findViewById(R.id.titleBar);
        // Any other type leaves the title text from custom_toolbar_home unchanged.
        if (transactionType.equalsIgnoreCase("wallet")) {
            titleBar.setText("Wallet Balance");
        } else if (transactionType.equalsIgnoreCase("points")) {
            titleBar.setText("Bonus Points");
        }

        home_id.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts a fresh MainFragment and finishes the current one, clearing this
                // fragment's back stack with it.
                Intent i = new Intent(mContext, MainFragment.class);
                // Bring user to the 1st Screen
                startActivity(i);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Delegates to the activity, which pops this fragment when it was added with
                // addToBackStack.
                getActivity().onBackPressed();
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(cView);
    }
}
