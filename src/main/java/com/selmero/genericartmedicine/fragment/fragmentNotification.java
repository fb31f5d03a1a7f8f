/*
 * Shows the signed-in customer's notifications in a list loaded with Volley from the
 * get_notification endpoint. onCreateView reads the customer id from the "ServiceUser"
 * preferences, sets up the list, pull-to-refresh and a pagination scroll listener, and then calls
 * getOffer for the first load. getOffer empties the shared list and the adapter, shows a progress
 * dialog and queues a GET request. Its response handler parses each notification into an
 * OfferPromotionModel and passes the list to the adapter through setupRecycler, or shows the
 * no-data view when the status is "False". The isLoading and isLastPage flags are shared between
 * the scroll listener and the response handler.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.MyNotificationAdapterNew;
import com.selmero.genericartmedicine.config.PaginationScrollListener;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.OfferPromotionModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragmentNotification extends Fragment {
    Context mContext;

    private View mView;
    RecyclerView recyclerView;


    TextView titleBar;
    ImageView back_arrow, home_id, datanot_fond;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    SessionManager sessionManager;
    ProgressDialog customProgressDialogue;
    RelativeLayout nodata;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Status and Messages are overwritten by every response. customerId is read once per view
     * creation and is empty when the preference is missing.
     */
    String customerId,Status,Messages;
    LinearLayoutManager linearLayoutManager ;
    /**
     * The pagination listener reads both flags. Only a parsed response sets isLoading back to
     * false and isLastPage to true.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * page starts at 1 and nothing in this class changes it, so every getOffer call receives 1.
     */
    private int page =1;
    MyNotificationAdapterNew adapter;
    ArrayList<OfferPromotionModel> list;

    private String mParam1;
    private String mParam2;
    private Fragment selectedFragmentNav;
    /**
     * Created by the first getOffer call and reused by later calls until onDestroy stops it and
     * clears it.
     */
    private RequestQueue mRequestQueue;
    public fragmentNotification() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument bundle so that onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static fragmentNotification newInstance(String param1, String param2) {
        fragmentNotification fragment = new fragmentNotification();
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
        mView = inflater.inflate(R.layout.fragment_fragment_notification, container, false);
        mContext=getActivity();
        datanot_fond = mView.findViewById(R.id.datanot_fond);
        nodata = mView.findViewById(R.id.relative_nodata);
        CustomToolbarTitle();
        // Hides the activity's bottom navigation for this screen. Nothing in this class shows it
        // again.
        BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);

        pullToRefresh = mView.findViewById(R.id.swipeRefresh);

        // When no customer id is stored, the empty string is placed in the request query as it is.
        SharedPreferences sharedPreferences11 = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = sharedPreferences11.getString("customerId", "");

        list=new ArrayList<>();
        sessionManager = new SessionManager(mContext);
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        recyclerView=mView.findViewById(R.id.offers);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        CustomToolbarTitle();
        // This layout manager replaces the one set a few lines above. The scroll listener below is
        // built on this same instance, so both must stay the same object.
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Gives the list an adapter before the response arrives; setupRecycler() later hands it
        // the list.
        adapter = new MyNotificationAdapterNew(mContext);
        recyclerView.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped as soon as the request is queued. From then on only
                // the progress dialog shows that the request is pending.
                getOffer(page);
                pullToRefresh.setRefreshing(false);
            }
        });
        //--------Add on Scroll Recyclerview ------------

        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the last-page check, so it becomes true even when no
                // request follows.
                isLoading = true;

                if (!isLastPage)
                {
                    // Handler() with no arguments binds to the current thread's looper, here the
                    // UI thread, so getOffer runs on the main thread 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getOffer(page);
                        }
                    },200);
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


        // First load. Its response sets isLastPage, which stops further scroll-triggered loads.
        getOffer(page);
        return mView;
    }


    private void CustomToolbarTitle() {
        // Casts the host activity to MainFragment. Any other host throws ClassCastException here.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params of the toolbar view's root are not
        // resolved against a container.
        View view1 = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = view1.findViewById(R.id.back);
        home_id = view1.findViewById(R.id.id_Home);

        titleBar = view1.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.notification));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home and back both start MainFragment again and finish the current activity
                // instead of popping the back stack.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(view1);
    }


    private void getOffer(int page) {

        // Clearing first makes each call replace the shown items, not add to them. For example, a
        // refresh while 5 items are shown ends with exactly the items in the new response.
        list.clear();
        adapter.clear();
        recyclerView.setVisibility(View.VISIBLE);
        pullToRefresh.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        customProgressDialogue.show();
        // Back can dismiss the dialog, but taps outside it are ignored.
        customProgressDialogue.setCancelable(true);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, "https://shop.example/api_ecom/get_notification?CustomrtID=" + customerId, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainObj = new JSONObject(response);
                    Log.e("person", String.valueOf(mainObj));
                    // getString throws JSONException when "status" or "messages" is missing. The
                    // catch below then closes the dialog and shows "Network Error".
                    Status = mainObj.getString("status");
                    Messages=mainObj.getString("messages");
                    // get_notification answers every notification at once, so its answer is the last page.
                    isLoading = false;
                    isLastPage = true;

                    // "True" is matched case-sensitively, "False" case-insensitively. A status
                    // that matches neither leaves the dialog open and the views unchanged.
                    if (Status.equals("True")) {
                        customProgressDialogue.dismiss();
                        JSONArray contactArray = mainObj.getJSONArray("data");
                        try {

                            // Every item must have all five keys. A missing key throws
                            // JSONException, which ends the loop. The items parsed so far stay in
                            // list but are not shown, because setupRecycler is skipped.
                            for (int j = 0; j < contactArray.length(); j++) {
                                JSONObject contactJSONObject = contactArray.getJSONObject(j);
                                OfferPromotionModel offerPromotionModel = new OfferPromotionModel();
                                offerPromotionModel.setN_id(contactJSONObject.getString("Notifi_id"));
                                offerPromotionModel.setN_description(contactJSONObject.getString("Notifi_msg"));
                                offerPromotionModel.setN_header(contactJSONObject.getString("Notifi_heading"));
                                offerPromotionModel.setN_image(contactJSONObject.getString("Notifi_img"));
                                offerPromotionModel.setN_user_id(contactJSONObject.getString("Notifi_CustomrtID"));
                                // Add this object to the ArrayList
                                list.add(offerPromotionModel);
                            }

                        }catch (NullPointerException ex){
                            ex.printStackTrace();
                        }

                        Log.d("TAG", "onResponse: " + list.toString());
                        // Reached only after every item in the array has been parsed.
                        setupRecycler();
                    }
                    else {

                        if (Status.equalsIgnoreCase("False")){
                            recyclerView.setVisibility(View.GONE);
                            pullToRefresh.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            customProgressDialogue.dismiss();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the same toast as a failed request.
                    customProgressDialogue.dismiss();
                    Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException nullPointer){

                    // A NullPointerException is only logged, and the progress dialog stays open.
                    nullPointer.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request failure, including a timeout after the retries, closes the dialog and
                // shows a toast. isLoading stays true.
                customProgressDialogue.dismiss();
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });

        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // The timeout starts at Volley's default. Each retry adds timeout × multiplier, through
        // Volley's default retry count.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // With Volley's defaults of a 2500 ms timeout, one retry and a multiplier of 1, the first
        // attempt waits 2500 ms and the retry waits 5000 ms.
        mStringRequest.setRetryPolicy(policy);
        mRequestQueue.add(mStringRequest);
    }

    @Override
    public void onDestroy() {
        // stop() halts the queue's dispatcher threads. Clearing the field lets a later getOffer
        // build a new queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    private void setupRecycler() {
        // The list is attached only while getActivity() returns non-null.
        if (getActivity() != null) {
            // Setting the same adapter again makes the RecyclerView drop its current views and
            // bind every row afresh.
            adapter.setItems(list);
            recyclerView.setAdapter(adapter);
        }
    }
}
