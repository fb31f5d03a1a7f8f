/*
 * Fetches the customer's orders from the server and lists the completed ones. onCreateView shows
 * the activity's bottom navigation, opens the local DbHandler database, reads the stored customer
 * id, prepares the RecyclerView and action bar, and then posts to get_order. From the reply's
 * "completed" array, only entries whose OrderStatus is "7" are turned into OrderDetails and added
 * to approved_order, which is then bound to a CompletedOrderAdapter. Each fetch builds its own
 * RequestQueue and stops it on the first response or error. onResume makes the Back key select the
 * home item of the bottom navigation, onPause removes any pending posts of the calendarUpdater
 * runnable, and onDestroyView closes the DbHandler.
 */
package com.selmero.genericartmedicine.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.selmero.genericartmedicine.adapter.CompletedOrderAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.model.OrderDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View mView;
    Context mContext;
    /**
     * Created once per view and only appended to, never cleared, so its contents come from the
     * single fetch made in onCreateView.
     */
    ArrayList<OrderDetails> approved_order;
    private RecyclerView approved_recyclerView;
    private Fragment selectedFragmentNav;
    /**
     * Created in onCreateView, so it posts to the thread that built the view; calendarUpdater uses
     * it to reschedule itself.
     */
    Handler handler;
    CompletedOrderAdapter completedOrderAdapter;
    BottomNavigationView bottomNavigation;
    ProgressDialog customProgressDialogue;
    String customerId, Status, Messages;
    TextView notify_count, cart_counter, cancle_order1, contact_pharmacy, cancle_order2, track_order, title_bar_hello;
    RelativeLayout counter_layout, notification_counter;
    SQLiteDatabase database;
    DbHandler dbHandler;
    SharedPreferences pref;

    TextView titleBar;
    ImageView back_arrow, home_id;


    public CompletedFragment() {
        // Required empty public constructor
    }

    public static CompletedFragment newInstance(String param1, String param2) {
        CompletedFragment fragment = new CompletedFragment();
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

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_completed, container, false);
        mContext = getActivity();
        findViewById();
        // Makes the activity's bottom navigation visible while this screen is shown.
        bottomNavigation.setVisibility(View.VISIBLE);
        handler = new Handler();
        approved_order = new ArrayList<>();

        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();
        pref = mContext.getSharedPreferences("ServiceUser",Context.MODE_PRIVATE);

        customerId = pref.getString("customerId","");
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        // The layout manager is set once here; setMedicalListAdapter only swaps in the adapter.
        // Fixed size tells the RecyclerView that adapter changes do not resize it.
        approved_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        approved_recyclerView.setHasFixedSize(true);
        CustomToolbarTitle();
        // The request is asynchronous, so this returns at once and the list fills in later.
        getOngoingOrder();

        return mView;
    }


    private void findViewById() {
        approved_recyclerView = mView.findViewById(R.id.not_approved_recyclerview);
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
    }

    /**
     * Requires the host activity to be MainFragment. It replaces the action bar's title with a
     * custom view that has a back arrow, a Home button and this screen's title.
     */
    private void CustomToolbarTitle() {
        ActionBar mActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = mCustomView.findViewById(R.id.back);
        home_id = mCustomView.findViewById(R.id.id_Home);
        titleBar = mCustomView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.my_medicine_request));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainFragment afresh and finishes the current activity.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back selects the home item of the activity's bottom navigation.
                bottomNavigation.setSelectedItemId(R.id.home);
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }

    @Override
    public void onPause() {
        stopRepeatingTask();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Closes the helper opened in onCreateView. The null check covers a view whose creation
        // never reached it.
        if (dbHandler != null) {
            dbHandler.close();
        }
        super.onDestroyView();
    }

    /**
     * Each run reads the product count from the local database, shows the counter with that number
     * when it is above zero and hides it otherwise, then posts itself again one second later. It
     * keeps repeating until stopRepeatingTask removes it.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {

            int lengthRawDb = dbHandler.getProductdetailsCount();
            if (lengthRawDb > 0) {
                dbHandler.getSumValue();
                counter_layout.setVisibility(View.VISIBLE);
                cart_counter.setText(String.valueOf(lengthRawDb));
            } else {
                counter_layout.setVisibility(View.GONE);
            }

            // The self-post is what makes it repeat: after a first run at time 0, it runs again at
            // about 1 s, 2 s, 3 s and so on.
            handler.postDelayed(calendarUpdater, 1000);
        }
    };

    void startRepeatingTask() {
        // The first pass runs at once on the calling thread; the later passes come from the
        // handler.
        calendarUpdater.run();
    }

    void stopRepeatingTask() {
        // This drops only the queued posts; a pass that is already running still finishes and
        // could post again.
        handler.removeCallbacks(calendarUpdater);
    }

    /**
     * Swaps the given fragment into fragment_container and records the change on the back stack,
     * so Back returns to the screen shown before.
     */
    private void CallFragment(Fragment selectedFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.addToBackStack(null);

        transaction.replace(R.id.fragment_container, selectedFragment).commit();
    }

    private void getOngoingOrder() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        // A new queue is built for every call and kept in a final local variable, so both
        // listeners can stop it once the reply arrives.
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://shop.example/api_ecom/get_order",
                new Response.Listener<String>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(String response) {
                        // The queue serves just this one request, so it is stopped as soon as the
                        // reply comes in.
                        queue.stop();
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.e("person", String.valueOf(obj));
                            Status = obj.getString("status");
                            Messages = obj.getString("messages");
                            // The comparison ignores case, so "true" also counts as success.
                            if (Status.equalsIgnoreCase("True")) {

                                // Only the "completed" array is read; a missing key throws
                                // JSONException and the dialog is dismissed.
                                JSONArray resultsObj = obj.getJSONArray("completed");
                                try {
                                    for (int i = 0; i < resultsObj.length(); i++) {
                                        JSONObject jsonObject = resultsObj.getJSONObject(i);
                                        OrderDetails orderDetails =  new OrderDetails();

                                        // This is an exact string match, so "7" is kept while "07"
                                        // or " 7" is skipped.
                                        if (jsonObject.getString("OrderStatus").equals("7")) {
                                            orderDetails.setOrderID(jsonObject.getString("OrderID"));
                                            orderDetails.setFK_OrderCustomerID(jsonObject.getString("FK_OrderCustomerID"));
                                            orderDetails.setOrderDate(jsonObject.getString("OrderDate"));
                                            orderDetails.setOrderAmount(jsonObject.getString("OrderAmount"));
                                            orderDetails.setOrderShipName(jsonObject.getString("OrderShipName"));
                                            orderDetails.setOrderShipAddress(jsonObject.getString("OrderShipAddress"));
                                            orderDetails.setOrderCity(jsonObject.getString("OrderCity"));
                                            orderDetails.setOrderState(jsonObject.getString("OrderState"));
                                            orderDetails.setOrderZipCode(jsonObject.getString("OrderZipCode"));
                                            orderDetails.setOrderCountry(jsonObject.getString("OrderCountry"));
                                            orderDetails.setOrderStatus(jsonObject.getString("OrderStatus"));
                                            orderDetails.setOrderContains(jsonObject.getString("order_contains"));
                                            orderDetails.setOrderRating(jsonObject.getString("OrderRating"));
                                            approved_order.add(orderDetails);
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // Runs even if no entry matched, so an empty list is bound and the
                                // dialog closes.
                                setMedicalListAdapter();

                            } else {
                                customProgressDialogue.dismiss();
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "" + Messages, Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            customProgressDialogue.dismiss();
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also stops the single-use queue on failure before the error is shown.
                queue.stop();
                customProgressDialogue.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley sends this map as form fields in the POST body, under the key exactly as
                // written.
                params.put("CustomrtID", customerId);
                return params;
            }
        };
        // Volley's default timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps
        // the same timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        queue.add(postRequest);
    }

    /**
     * Binds the list only while getActivity() is non-null; the layout manager was already set in
     * onCreateView.
     */
    private void setMedicalListAdapter() {
        // The response can arrive after the fragment has left its activity. The adapter is set
        // only while getActivity() is non-null.
        if (getActivity() != null) {

            completedOrderAdapter = new CompletedOrderAdapter(mContext, approved_order);
            approved_recyclerView.setAdapter(completedOrderAdapter);
            // The check skips dismiss when an error branch has already closed the dialog.
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView() is null when onCreateView produced no view, and then there is nothing to
        // attach the key listener to.
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and hold focus, or it never receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one Back press fire once; the up event is
                // consumed, and every other key event returns false so normal handling goes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    bottomNavigation.setSelectedItemId(R.id.home);
                    return true;

                }
                return false;
            }
        });
    }
}
