/*
 * Loads and lists the products that a server search returns for one concern id passed in the
 * fragment arguments, with a text filter and a cart summary bar. onCreateView wires the views,
 * reads the stored customer id, builds a custom action bar, starts a one-second poll of the local
 * cart database and then posts the search. Each product in the response is merged with a local
 * cart count from DbHandler into a MedicalProduct, and the list feeds SearchMedicalProductAdapter.
 * The checkout, cart and notification taps open other fragments when the user counts as signed in,
 * and open the login screen when not. Polling stops in onPause and starts again in onStart.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.adapter.SearchMedicalProductAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be hosted by MainFragment: it replaces that activity's action bar with a custom view
 * and uses the activity's bottom_navigation and fragment_container.
 */
public class OTC_Search_Concern_Fragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    SharedPreferences pref;
    /**
     * cart_counter, titleBar, title_bar_hello and notify_count belong to the action bar's custom
     * view rather than mView, so they stay null until CustomToolbarTitle assigns them.
     */
    TextView category_name, item_quantity, item_rate, title_bar_hello,total_amount_list,notify_count,cart_counter,titleBar,tvAmount,deliver_date;
    LinearLayout checkout_button;
    /**
     * str_category_id comes from the Category_id argument and is the only value posted to the
     * search. customerId is read once in onCreateView, and an empty value counts as signed out in
     * every login check here.
     */
    String str_category_name, str_category_id, M_key, Status, Messages, customerId;
    /**
     * Only the search response adds to this list and nothing removes from it. onCreateView makes a
     * new empty list, so results don't pile up when the view is recreated.
     */
    ArrayList<MedicalProduct> medicalProductsList;
    /**
     * Stays null until the first successful response, so the filter listener ignores any text
     * typed before then.
     */
    SearchMedicalProductAdapter medicalProductAdapter;
    BottomNavigationView bottomNavigation;
    ImageView data_not_found;
    RelativeLayout counter_layout,notification_counter;
    /**
     * Both fields are bound to the same search_product view, and filter is the one that drives the
     * adapter.
     */
    EditText search_product,filter;
    ProgressDialog customProgressDialogue;
    private RecyclerView recyclerView;
    ///for sqlite
    SQLiteDatabase database;
    DbHandler dbHandler;
    /**
     * Created in onCreateView on the main thread. calendarUpdater reposts itself on this handler,
     * and stopRepeatingTask removes it.
     */
    Handler handler;
    Context mContext;
    View mView;
    Fragment selectedFragmentNav;

    /**
     * Polls the local cart: when rows exist it shows the checkout bar with the row count and
     * getSumValue, plus the badge. Otherwise it hides both. Example: 3 rows and a sum of 450 show
     * "3 items in Request", "₹ 450" and a badge of 3.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            int CARTLIST = dbHandler.getProductdetailsCount();
            if (CARTLIST > 0) {
                checkout_button.setVisibility(View.VISIBLE);
                int total_sum = dbHandler.getSumValue();
                item_quantity.setText(String.valueOf(CARTLIST) + " items in Request");
                item_rate.setText("₹ " + String.valueOf(total_sum));
                counter_layout.setVisibility(View.VISIBLE);
                cart_counter.setText(String.valueOf(CARTLIST));
            } else {
                checkout_button.setVisibility(View.GONE);
                counter_layout.setVisibility(View.GONE);
            }
            // The repost keeps the loop running. Every call to startRepeatingTask begins a chain,
            // and removeCallbacks drops every pending post of this runnable at once.
            handler.postDelayed(calendarUpdater, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_otc_category, null);
        mContext = getActivity();
        findViewById();
        // Hides the activity's bottom navigation while this list is on screen. This fragment never
        // shows it again.
        bottomNavigation.setVisibility(View.GONE);
        handler = new Handler();
        dbHandler = new DbHandler(mContext);
        medicalProductsList = new ArrayList<>();
        database = dbHandler.getWritableDatabase();
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        database = dbHandler.getReadableDatabase();
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        SharedPreferences pref2 = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // Read before CustomToolbarTitle, which needs customerId to choose between showing the
        // customer name and Sign In.
        customerId = pref2.getString("customerId", "");
        if (getArguments() != null) {
            str_category_name = getArguments().getString("Category_Name");
            str_category_id = getArguments().getString("Category_id");
            // Without arguments, the label keeps its layout text and str_category_id stays null
            // for the search.
            category_name.setText(str_category_name);
        }
        // Must run before startRepeatingTask, because the first poll runs immediately and writes
        // to counter_layout and cart_counter, which this call assigns.
        CustomToolbarTitle();
        startRepeatingTask();
        // Shows a blocking progress dialog and posts the search. Results come back later through
        // Volley's listeners on the main thread.
        getSearch();
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter's Filter.
                if (medicalProductAdapter != null)
                    medicalProductAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        checkout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                // The signed-in test used by each gate here needs both a non-empty customerId and
                // AppStatus true. AppStatus is reread on each tap, while customerId is only read
                // when the view is created.
                Boolean appStatus = pref.getBoolean("AppStatus", false);
                if (!customerId.equalsIgnoreCase("")&&appStatus) {
                     selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                } else {
                    FancyToast.makeText(mContext, "Please Login First", FancyToast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                    Intent mainIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(mainIntent);
                }
            }
        });
        return mView;
    }

    private void CallFragment(Fragment fragment) {
        // Replaces the content of the activity's fragment_container and adds the swap to the back
        // stack, so Back returns to this list.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container,fragment).commit();
    }

    private void findViewById() {
        // bottom_navigation is looked up in the activity, not in this fragment's layout.
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        recyclerView = mView.findViewById(R.id.product_list);
        filter = mView.findViewById(R.id.search_product);
        category_name = mView.findViewById(R.id.category_name);
        search_product = mView.findViewById(R.id.search_product);
        item_quantity = mView.findViewById(R.id.item_qty);
        item_rate = mView.findViewById(R.id.item_rate);
        checkout_button = mView.findViewById(R.id.checkout_button);
        data_not_found = mView.findViewById(R.id.data_not_found);
    }

    private void CustomToolbarTitle() {
        // The cast requires the host to be MainFragment. Any other host throws ClassCastException
        // here.
        MainFragment appCompatActivity = (MainFragment) getActivity();
        ActionBar mActionBar = appCompatActivity.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_layout_cart, null);
        counter_layout = mCustomView.findViewById(R.id.cart_counter);
        titleBar = mCustomView.findViewById(R.id.titleBar);
        title_bar_hello = mCustomView.findViewById(R.id.titleBar_hello);
        SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        Boolean appStatus = pref.getBoolean("AppStatus", false);
        // When signed in, shows the stored CustomerName after "Hello, ". When signed out, shows
        // Sign In with the greeting hidden.
        if (!customerId.equalsIgnoreCase("")&&appStatus) {
            titleBar.setText(pref.getString("CustomerName", ""));
            title_bar_hello.setText("Hello, ");
        } else {
            titleBar.setText("Sign In");
            title_bar_hello.setText("Hello, ");
            title_bar_hello.setVisibility(View.GONE);
        }
        RelativeLayout notification_layout = mCustomView.findViewById(R.id.notiLayout);
        notification_layout.setVisibility(View.GONE);
        ImageView cart_pro_click =  mCustomView.findViewById(R.id.cartClick);
        notification_counter = mCustomView.findViewById(R.id.notification_counter);
        ImageView imageView =  mCustomView.findViewById(R.id.notification);
        ImageView shopListImage=mCustomView.findViewById(R.id.shopList);
        cart_counter = mCustomView.findViewById(R.id.tvcart_counter);
        notify_count = mCustomView.findViewById(R.id.tvnoti_counter);
        shopListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, ShopListFragment.class);
                startActivity(mainIntent);
            }
        });
        //Account View click
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the label chosen above: Sign In opens login, and a customer name
                // switches the bottom navigation to the Account tab.
                if(titleBar.getText().toString().equalsIgnoreCase("Sign In")){
                    Intent mainIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(mainIntent);
                }
                else {
                    bottomNavigation.setSelectedItemId(R.id.Account);
                }
            }
        });
        //Account View click
        title_bar_hello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(titleBar.getText().toString().equalsIgnoreCase("Hello, ")){
                    Intent mainIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(mainIntent);
                }
                else {
                    bottomNavigation.setSelectedItemId(R.id.Account);
                }
            }
        });
        notification_counter = mCustomView.findViewById(R.id.notification_counter);
        cart_counter = mCustomView.findViewById(R.id.tvcart_counter);
        notify_count = mCustomView.findViewById(R.id.tvnoti_counter);
        cart_pro_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean appStatus = pref.getBoolean("AppStatus", false);
                if (!customerId.equalsIgnoreCase("")&&appStatus) {
                    selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                } else {
                    FancyToast.makeText(mContext, "Please Login First", FancyToast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                    Intent mainIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(mainIntent);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean appStatus = pref.getBoolean("AppStatus", false);
                if (!customerId.equalsIgnoreCase("")&&appStatus) {
                    selectedFragmentNav = new fragmentNotification();
                    CallFragment(selectedFragmentNav);
                } else {
                    FancyToast.makeText(mContext, "Please Login First", FancyToast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                    Intent mainIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(mainIntent);
                }
            }
        });
        titleBar = mCustomView.findViewById(R.id.titleBar);
        MainFragment appCompatActivity1 = (MainFragment) getActivity();
        ActionBar mActionBar1 = appCompatActivity1.getSupportActionBar();
        mActionBar1.setCustomView(mCustomView);
    }

    @Override
    public void onPause() {
        // Stops polling while the fragment is paused, and onStart restarts it.
        stopRepeatingTask();
        super.onPause();
    }

    void startRepeatingTask() {
        // Runs the first update synchronously, and the runnable then schedules itself every 1000
        // ms.
        calendarUpdater.run();
    }

    @Override
    public void onStart() {
        // Runs after onCreateView, so handler and the counter views are already set when polling
        // restarts here.
        super.onStart();
        // Periodic updating
        startRepeatingTask();
    }

    void stopRepeatingTask() {
        handler.removeCallbacks(calendarUpdater);
    }

    private void getSearch() {
        // The dialog can't be cancelled by the user. It closes in the error listener, the
        // false-status branch, the catch blocks or setMedicalListAdapter.
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        // Each search gets a new queue, and each listener stops that queue once its single request
        // has answered.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-shop.example/api_ecom/product_by_disease",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObject));
                            Status = jsonObject.getString("status");
                            Messages = jsonObject.getString("messages");
                            // Only a status of True, in any letter case, counts as success. Any
                            // other status shows the no-data image and the server's messages text.
                            if (Status.equalsIgnoreCase("True")) {
                                data_not_found.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        MedicalProduct data = new MedicalProduct();
                                        // getCount returns comma-separated text, and its first
                                        // field decides which count is used. Example: "2,3,45" has
                                        // 2 > 0, so the item gets count "3" and id "45", while
                                        // "0,7,45" gives count "0" and id "45". In both cases the
                                        // id comes from this local text, not from the response's
                                        // product_id.
                                        String catData = dbHandler.getCount(object.getString("product_id"));
                                        String[] values = catData.split(",");
                                        int catcount = Integer.parseInt(values[0]);
                                        if (catcount > 0) {
                                            data.setProduct_count(values[1]);
                                            data.setProduct_id(values[2]);
                                        } else {
                                            data.setProduct_count("0");
                                            data.setProduct_id(values[2]);
                                        }
                                        data.setProduct_name(object.getString("product_name"));
                                        data.setPacking_type(object.getString("packing_type"));
                                        data.setProduct_MRP(object.getString("product_MRP"));
                                        data.setProduct_rate(object.getString("product_rate"));
                                        data.setProductViews(object.getString("ProductViews"));
                                        data.setProduct_image_name(object.getString("product_image_name"));
                                        data.setProduct_image_path(object.getString("product_image_path"));
                                        data.setPrescriptionFlag(object.getString("PrescriptionFlag"));
                                        data.setProductOnlineSale(object.getString("IsNotForOnlineSale"));
                                        medicalProductsList.add(data);
                                    }
                                } catch (NullPointerException ne) {
                                    ne.printStackTrace();
                                }
                                // Also closes the progress dialog, but only while the fragment is
                                // attached to an activity.
                                setMedicalListAdapter();
                            } else {
                                data_not_found.setVisibility(View.VISIBLE);
                                customProgressDialogue.dismiss();
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "" + Messages, Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            customProgressDialogue.dismiss();
                            e.printStackTrace();
                        }catch (NullPointerException ge) {
                            customProgressDialogue.dismiss();
                            ge.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        customProgressDialogue.dismiss();
                        // The Snackbar needs the activity's content view, so it is skipped once
                        // the fragment is detached. The dialog is dismissed either way.
                        if (getActivity() != null) {
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as form data, and this is the request's only field.
                params.put("disease_id", str_category_id);
                return params;
            }
        };
        // Volley's default timeout is passed to the connection as its time limit. Retries use
        // Volley's default count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void setMedicalListAdapter() {
        if (getActivity() != null) {
            // Builds a new adapter over the shared list each time a response arrives.
            medicalProductAdapter = new SearchMedicalProductAdapter(mContext, medicalProductsList);
            recyclerView.setAdapter(medicalProductAdapter);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }
        }
    }
}
