/*
 * Shows a customer's ongoing medicine orders in two lists: one for orders waiting for approval and
 * one for approved orders. When the view is created, it reads the customer id from the
 * "ServiceUser" preferences and replaces the action bar content with a custom toolbar. It then
 * posts that id to the get_order endpoint. The response listener fills the two shared order lists,
 * chooses between the list layout and the empty layout, and binds both adapters. A non-cancelable
 * progress dialog covers the screen while the request runs, and the back key and the toolbar back
 * arrow both switch the bottom navigation to home.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.selmero.genericartmedicine.adapter.OngoingApprovedAdapter;
import com.selmero.genericartmedicine.adapter.OngoingNotApprovedAdapter;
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

public class OngoingFragment extends Fragment {

    View mView;
    Context mContext;
    Handler handler;
    TextView cancle_order1,cancle_order2;

    private RecyclerView not_approved_recyclerView,approved_recyclerView;
    private ImageView iv_contactUs;
    RelativeLayout notification_counter,counter_layout;
    LinearLayout layout_1,layout_2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    BottomNavigationView bottomNavigation;
    private Fragment selectedFragmentNav;
    TextView titleBar,title_bar_hello,cart_counter,track_order,notify_count,contact_pharmacy;
    ImageView home_id,back_arrow;
    /**
     * Filled by the get_order response and passed to the adapters as they are. Both lists are
     * created empty in each onCreateView, so every new view starts with no orders.
     */
    ArrayList<OrderDetails> not_approved_order,approved_order;
    SharedPreferences pref;
    String customerId;
    /**
     * Hold the status and messages strings of the last response; Messages is shown in a snackbar
     * when the status is not "True".
     */
    String Status, Messages;
    ProgressDialog customProgressDialogue;
    OngoingNotApprovedAdapter ongoingNotApprovedAdapter;
    OngoingApprovedAdapter ongoingApprovedAdapter;
    SQLiteDatabase database;
    DbHandler dbHandler;

    public OngoingFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps both parameters in the arguments bundle rather than in fields, so they survive when
     * the system recreates the fragment; onCreate reads them back.
     */
    public static OngoingFragment newInstance(String param1, String param2) {
        OngoingFragment fragment = new OngoingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are no arguments when the fragment is built with the empty constructor, so both
        // parameters stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_ongoing, container, false);
        mContext = getActivity();
        // Must run after the inflate above, because it looks up views on mView. It also reads the
        // bottom navigation from the host activity, so the fragment has to be attached.
        findViewById();
        bottomNavigation.setVisibility(View.VISIBLE);
        handler = new Handler();
        not_approved_order = new ArrayList<>();
        approved_order = new ArrayList<>();

        // The handler opened here is closed in onDestroyView, so it lives as long as the view, not
        // the whole fragment.
        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // An empty string is sent as the customer id when no id has been saved.
        customerId = pref.getString("customerId", "");
        customProgressDialogue = new ProgressDialog(mContext,R.style.TransparentProgressDialog);
        not_approved_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        not_approved_recyclerView.setHasFixedSize(true);
        approved_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        approved_recyclerView.setHasFixedSize(true);
        // The toolbar is set up before the request starts, so the title is already in place while
        // the progress dialog shows.
        CustomToolbarTitle();
        getOngoingOrder();

        iv_contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with a fixed number and an empty message.
                openWhatsAppConversationUsingUri(mContext,"910000000000", "");
            }
        });


        return mView;

    }

    /**
     * Builds a send URL from the number and the message and opens it with ACTION_VIEW, so
     * whichever app or browser handles the link takes over. The message is appended as it is, with
     * no URL encoding, and startActivity throws ActivityNotFoundException if nothing can open the
     * link.
     */
    public static void openWhatsAppConversationUsingUri(Context context,String number, String message) {

        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + number + "&text=" + message);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(sendIntent);
    }

    private void findViewById() {
        not_approved_recyclerView = mView.findViewById(R.id.not_approved_recyclerview);
        approved_recyclerView = mView.findViewById(R.id.approved_recyclerview);
        iv_contactUs = mView.findViewById(R.id.iv_contactUs);
        layout_1 = mView.findViewById(R.id.layout_1);
        layout_2 = mView.findViewById(R.id.layout_2);
        // Taken from the activity rather than from mView, because the bottom navigation is part of
        // the host layout, not this fragment's layout.
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
    }

    private void CustomToolbarTitle(){

        // Casts the host to MainFragment, so this only works inside that activity; any other host
        // throws ClassCastException.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Turning off the title and turning on custom display makes the action bar show only the
        // view that is set at the end of this method.
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = customView.findViewById(R.id.back);
        home_id = customView.findViewById(R.id.id_Home);
        titleBar =  customView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.my_medicine_request));


        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainFragment again and finishes the current activity instance, which
                // removes this fragment together with the activity's back stack.
                Intent intent = new Intent(mContext,MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the home item lets the bottom navigation's listener switch screens.
                // The back key takes the same path in onResume.
                bottomNavigation.setSelectedItemId(R.id.home);
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customView);
    }

    @Override
    public void onPause() {
        // Removes pending cart-counter updates before pausing, so the runnable does not keep
        // posting while the fragment is not in front.
        stopRepeatingTask();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Closes the handler that onCreateView opened; the next onCreateView creates a new one.
        dbHandler.close();
        super.onDestroyView();
    }

    void startRepeatingTask () {
        // Runs one update at once on the calling thread; each run then schedules the next one
        // through handler.
        calendarUpdater.run();
    }

    // Refreshes the cart counter once a second
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            // Each run reads the cart item count from the database. With 3 items it shows the
            // counter with the text "3"; with 0 it hides it. Either way it posts itself again 1000
            // ms later, so it keeps repeating until stopRepeatingTask removes it.
            int count = dbHandler.getProductdetailsCount();
            if (count > 0) {
                dbHandler.getSumValue();
                counter_layout.setVisibility(View.VISIBLE);
                cart_counter.setText(String.valueOf(count));
            } else {
                counter_layout.setVisibility(View.GONE);
            }
            handler.postDelayed(calendarUpdater,1000);
        }
    };

    void stopRepeatingTask(){
        // Removes only the queued runs of calendarUpdater from handler; anything else posted to
        // the handler is not affected.
        handler.removeCallbacks(calendarUpdater);
    }

    private void CallFragment(Fragment fragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding to the back stack before replacing lets the back button bring back the fragment
        // being replaced.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container,fragment).commit();
    }

    private void getOngoingOrder() {
        // The dialog cannot be cancelled, so the user cannot close it while the request runs; the
        // response and error listeners dismiss it.
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        // A new queue is created for this one request, which is why both listeners stop it once an
        // answer arrives.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://shop.example/api_ecom/get_order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopping the queue shuts down its dispatcher threads now that its only request
                // has completed.
                requestQueue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person",String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Messages = jsonObject.getString("messages");
                    // "True" in any letter case counts as success. Any other status shows the
                    // server message instead, and a missing key throws JSONException, which skips
                    // the lists.
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("not_approved");
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A missing field makes getString throw JSONException, which
                                // leaves the loop through the outer catch, so no adapter is bound.
                                // Entries already added stay in the list.
                                JSONObject orderList = jsonArray.getJSONObject(i);
                                OrderDetails product = new OrderDetails();
                                // Only entries whose OrderStatus is "1" go into the pending list;
                                // other entries in not_approved are dropped.
                                if(orderList.getString("OrderStatus").equals("1")){
                                    product.setOrderID(orderList.getString("OrderID"));
                                    product.setFK_OrderCustomerID(orderList.getString("FK_OrderCustomerID"));
                                    product.setOrderDate(orderList.getString("OrderDate"));
                                    product.setOrderAmount(orderList.getString("OrderAmount"));
                                    product.setOrderShipName(orderList.getString("OrderShipName"));
                                    product.setOrderShipAddress(orderList.getString("OrderShipAddress"));
                                    product.setOrderCity(orderList.getString("OrderCity"));
                                    product.setOrderState(orderList.getString("OrderState"));
                                    product.setOrderZipCode(orderList.getString("OrderZipCode"));
                                    product.setOrderCountry(orderList.getString("OrderCountry"));
                                    product.setOrderPayStatus(orderList.getString("OrderPayStatus"));
                                    product.setOrderStatus(orderList.getString("OrderStatus"));
                                    product.setOrderContains(orderList.getString("order_contains"));
                                    product.setEstimatedDeliveryDate(orderList.getString("EstimatedDeliveryDate"));
                                    product.setOrderTrackingNo(orderList.getString("OrderTrackingNo"));
                                    not_approved_order.add(product);
                                }
                            }

                        }catch (NullPointerException nullpointer){
                            nullpointer.printStackTrace();
                        }

                        JSONArray jsonArray1 = jsonObject.getJSONArray("approved");
                        try {
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject orderList1 = jsonArray1.getJSONObject(i);
                                OrderDetails product = new OrderDetails();
                                // Approved entries are kept only when OrderStatus is 3, 5 or 6; an
                                // entry with status 4, for example, is left out.
                                if(orderList1.getString("OrderStatus").equals("3") || orderList1.getString("OrderStatus").equals("5") || orderList1.getString("OrderStatus").equals("6")){
                                    product.setOrderID(orderList1.getString("OrderID"));
                                    product.setFK_OrderCustomerID(orderList1.getString("FK_OrderCustomerID"));
                                    product.setOrderDate(orderList1.getString("OrderDate"));
                                    product.setOrderAmount(orderList1.getString("OrderAmount"));
                                    product.setOrderShipName(orderList1.getString("OrderShipName"));
                                    product.setOrderShipAddress(orderList1.getString("OrderShipAddress"));
                                    product.setOrderCity(orderList1.getString("OrderCity"));
                                    product.setOrderState(orderList1.getString("OrderState"));
                                    product.setOrderZipCode(orderList1.getString("OrderZipCode"));
                                    product.setOrderCountry(orderList1.getString("OrderCountry"));
                                    product.setOrderPayStatus(orderList1.getString("OrderPayStatus"));
                                    product.setOrderStatus(orderList1.getString("OrderStatus"));
                                    product.setOrderContains(orderList1.getString("order_contains"));
                                    product.setEstimatedDeliveryDate(orderList1.getString("EstimatedDeliveryDate"));
                                    product.setOrderTrackingNo(orderList1.getString("OrderTrackingNo"));
                                    approved_order.add(product);
                                }
                            }

                        }catch (NullPointerException nullPointer){
                            nullPointer.printStackTrace();
                        }
                        // The layout is chosen from the raw array lengths, before filtering. For
                        // example, if not_approved holds one entry with OrderStatus "2" and
                        // approved is empty, layout_1 is shown even though both lists end up
                        // empty.
                        if(jsonArray.length() == 0 && jsonArray1.length() == 0){
                            layout_1.setVisibility(View.GONE);
                            layout_2.setVisibility(View.VISIBLE);

                        }else {
                            layout_1.setVisibility(View.VISIBLE);
                            layout_2.setVisibility(View.GONE);
                        }
                        // Binding only after both lists are filled means each adapter gets its
                        // full data when it is created.
                        setMedicalListAdapter();
                    } else {
                        customProgressDialogue.dismiss();
                        // Shows the server's messages text in a short snackbar on the activity's
                        // content view.
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "" + Messages, Snackbar.LENGTH_SHORT).show();
                    }

                    // Runs after either branch, so the dialog closes whatever the status was.
                    customProgressDialogue.dismiss();

                } catch (JSONException e) {
                    customProgressDialogue.dismiss();
                    e.printStackTrace();
                }catch (NullPointerException nullpointer){
                    nullpointer.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                customProgressDialogue.dismiss();
                // The fragment may be detached by the time Volley reports the error, so the
                // snackbar is shown only while an activity is present.
                if (getActivity() != null) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The request body has a single form field: the customer id, under the key
                // CustomrtID.
                map.put("CustomrtID", customerId);
                return map;
            }
        };
        // Sets Volley's default timeout, retry count and backoff multiplier explicitly on this
        // request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy
                .DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void setMedicalListAdapter() {
        // Skips binding when the fragment was detached before the response arrived.
        if(getActivity() != null){
            ongoingNotApprovedAdapter = new OngoingNotApprovedAdapter(mContext,not_approved_order);
            not_approved_recyclerView.setAdapter(ongoingNotApprovedAdapter);
            // This runs from the response listener before the listener's own dismiss, so the
            // dialog is already closed by the time the lists are shown.
            if (customProgressDialogue.isShowing())
                customProgressDialogue.dismiss();

            ongoingApprovedAdapter = new OngoingApprovedAdapter(mContext,approved_order);
            approved_recyclerView.setAdapter(ongoingApprovedAdapter);
            if (customProgressDialogue.isShowing())
                customProgressDialogue.dismiss();

            }
        }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() == null) {
            return;
        }

        // The root view has to be focusable and focused to receive key events through the listener
        // set below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event of the back key is consumed and turned into a switch to
                // the home tab. The key-down event and all other keys return false and are passed
                // on.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    bottomNavigation.setSelectedItemId(R.id.home);
                    return true;
                }
                return false;
            }
        });
    }
}
