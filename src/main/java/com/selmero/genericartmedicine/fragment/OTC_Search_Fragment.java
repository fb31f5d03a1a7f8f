/*
 * Shows the products of one category fetched from a server, lets the user narrow them by typing,
 * and keeps a checkout bar and cart badge in step with cart rows stored locally through DbHandler.
 * onCreateView binds the views, reads the category from the arguments and the customer id from the
 * "ServiceUser" preferences, installs a custom action bar, starts a once-a-second polling loop on
 * a Handler and sends the POST request. Each product in the response is merged with its local cart
 * count before the adapter is built, and typed text then goes to the adapter's filter. Polling
 * stops in onPause and starts again in onResume. Cart, checkout and notification taps check the
 * login state and either open LoginActivity or replace the fragment container.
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

public class OTC_Search_Fragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Context mContext;
    private String mParam1, mParam2;
    /**
     * Status and Messages hold the fields of the last parsed response; customerId is read once in
     * onCreateView, and an empty value counts as signed out in every login check.
     */
    String Status, customerId, Messages;
    private View mView;
    private RecyclerView recyclerView;
    BottomNavigationView bottomNavigation;
    /**
     * Filled by getSearch, one entry per product in the response, and handed to the adapter as its
     * data.
     */
    ArrayList<MedicalProduct> medicalProductsList;
    EditText filter;
    Handler handler;
    ProgressDialog customProgressDialogue;
    private Fragment selectedFragmentNav;
    SearchMedicalProductAdapter medicalProductAdapter;
    ImageView data_not_found;
    SQLiteDatabase database;
    /**
     * str_category_id becomes the category_id request parameter and stays null when the fragment
     * has no arguments.
     */
    String str_category_id, str_category_name, M_key;
    TextView titleBar, title_bar_hello, cart_counter, item_quantity, item_rate, notify_count, category_name, tvAmount, deliver_date, total_amount_list;
    EditText search_product;
    LinearLayout checkout_button;
    RelativeLayout notification_counter, counter_layout;
    SharedPreferences pref;
    DbHandler dbHandler;
    /**
     * Each pass reads the cart row count and sum from DbHandler, updates the checkout bar and
     * badge, then posts itself again 1000 ms later. It keeps repeating until removeCallbacks drops
     * the pending post. For example, 3 rows whose sum is 450 show "3 items in Request", "₹ 450"
     * and a badge of 3.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            // DB QUERIES TO UPDATE THE QTY AND AMOUNT
            int i = dbHandler.getProductdetailsCount();
            if (i > 0) {
                checkout_button.setVisibility(View.VISIBLE);
                int totalValue = dbHandler.getSumValue();
                item_quantity.setText(String.valueOf(i) + " items in Request");
                item_rate.setText("\u20B9 " + String.valueOf(totalValue));
                counter_layout.setVisibility(View.VISIBLE);
                cart_counter.setText(String.valueOf(i));
            } else {
                // With no cart rows, the checkout bar and badge are both hidden, and the old text
                // stays in place until they show again.
                checkout_button.setVisibility(View.GONE);
                counter_layout.setVisibility(View.GONE);
            }
            handler.postDelayed(calendarUpdater, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_otc_category, null);
        mContext = getActivity();

        findViewById();
        // The activity's bottom navigation is hidden while this screen is shown.
        bottomNavigation.setVisibility(View.GONE);
        // handler and dbHandler must exist before startRepeatingTask, because the runnable uses
        // both on its first pass.
        handler = new Handler();
        dbHandler = new DbHandler(mContext);
        medicalProductsList = new ArrayList<>();

        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();

        // The dialog is shown by getSearch and dismissed by setMedicalListAdapter or by the
        // failure branches of the request.
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);


        if (getArguments() != null) {
            str_category_name = getArguments().getString("Category_Name");
            str_category_id = getArguments().getString("Category_id");
            category_name.setText(str_category_name);
        }

        // customerId defaults to "" when nothing is stored under that key.
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");

        // CustomToolbarTitle must run before startRepeatingTask: it binds counter_layout and
        // cart_counter, which the first, immediate pass of the runnable writes to.
        CustomToolbarTitle();
        startRepeatingTask();
        getSearch();

        // EDITTEXT SEARCH TEXTLISTENER
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the response arrives, so text typed earlier is not
                // filtered, and it is not applied when the adapter is built.
                if (medicalProductAdapter != null) {
                    medicalProductAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences loginUser = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean isLoggin = loginUser.getBoolean("AppStatus", false);
                // Signed in means a non-empty customerId, read at view creation, and AppStatus
                // true, read at tap time; failing either shows a toast and opens LoginActivity.
                if (customerId.equalsIgnoreCase("") || !isLoggin) {
                    FancyToast.makeText(mContext, "Please Login First", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent intentSignIn = new Intent(mContext, LoginActivity.class);
                    startActivity(intentSignIn);
                } else {
                    selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                }
            }
        });

        return mView;
    }

    /**
     * Replaces whatever is in fragment_container and records the transaction on the back stack, so
     * Back returns to this list.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * filter and search_product are bound to the same view id, so both name the same EditText.
     */
    private void findViewById() {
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

    /**
     * Swaps the action bar title for a custom view with a greeting, cart and notification icons.
     * It also binds the badge views that the polling runnable updates, and it casts the host
     * activity to MainFragment.
     */
    private void CustomToolbarTitle() {

        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View customView = inflater.inflate(R.layout.custom_layout_cart, null);
        counter_layout = customView.findViewById(R.id.cart_counter);
        ImageView shopList = customView.findViewById(R.id.shopList);
        titleBar = customView.findViewById(R.id.titleBar);
        title_bar_hello = customView.findViewById(R.id.titleBar_hello);
        SharedPreferences loginUser = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        Boolean isLoggin = loginUser.getBoolean("AppStatus", false);
        // When signed out, the title reads "Sign In" and the greeting is hidden; otherwise the
        // stored customer name is shown after "Hello, ".
        if (customerId.equalsIgnoreCase("") || !isLoggin) {
            titleBar.setText("Sign In");
            title_bar_hello.setText("Hello, ");
            title_bar_hello.setVisibility(View.GONE);
        } else {
            titleBar.setText(loginUser.getString("CustomerName", ""));
            title_bar_hello.setText("Hello, ");
        }
        shopList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLogin = new Intent(mContext, ShopListFragment.class);
                startActivity(intentLogin);
            }
        });
        RelativeLayout layout = customView.findViewById(R.id.notiLayout);
        layout.setVisibility(View.GONE);
        // The title's current text decides the action: "Sign In" opens login, and any name selects
        // the Account tab in the bottom navigation.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBar.getText().toString().equalsIgnoreCase("Sign In")) {
                    Intent intentSignIn = new Intent(mContext, LoginActivity.class);
                    startActivity(intentSignIn);
                } else {
                    bottomNavigation.setSelectedItemId(R.id.Account);
                }
            }
        });
        title_bar_hello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBar.getText().toString().equalsIgnoreCase("Hello, ")) {
                    Intent intentSignIn = new Intent(mContext, LoginActivity.class);
                    startActivity(intentSignIn);
                } else {
                    bottomNavigation.setSelectedItemId(R.id.Account);
                }
            }
        });
        // The cart and notification icons use the same login check as the checkout bar before
        // opening their fragments.
        ImageView cartClick = customView.findViewById(R.id.cartClick);
        notification_counter = customView.findViewById(R.id.notification_counter);
        ImageView notification = customView.findViewById(R.id.notification);
        cart_counter = customView.findViewById(R.id.tvcart_counter);
        notify_count = customView.findViewById(R.id.tvnoti_counter);
        cartClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences loginUser = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean isLoggin = loginUser.getBoolean("AppStatus", false);
                if (customerId.equalsIgnoreCase("") || !isLoggin) {
                    FancyToast.makeText(mContext, "Please Login First", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent intentSignIn = new Intent(mContext, LoginActivity.class);
                    startActivity(intentSignIn);
                } else {
                    selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                }
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences loginUser = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean isLoggin = loginUser.getBoolean("AppStatus", false);
                if (customerId.equalsIgnoreCase("") || !isLoggin) {
                    FancyToast.makeText(mContext, "Please Login First", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent intentSignIn = new Intent(mContext, LoginActivity.class);
                    startActivity(intentSignIn);
                } else {
                    selectedFragmentNav = new fragmentNotification();
                    CallFragment(selectedFragmentNav);
                }
            }
        });

        titleBar = customView.findViewById(R.id.titleBar);
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customView);
    }

    @Override
    public void onPause() {
        // Removing the pending post stops polling while the fragment is not in the foreground.
        stopRepeatingTask();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling stopped in onPause starts again here; any pending callback is removed first so
        // only one loop runs.
        stopRepeatingTask();
        startRepeatingTask();
    }

    /**
     * Runs one pass straight away on the calling thread, and that pass schedules the following
     * ones.
     */
    void startRepeatingTask() {
        calendarUpdater.run();
    }

    void stopRepeatingTask() {
        // Removes only posts still waiting in the queue; a pass that is already running still
        // posts its successor.
        handler.removeCallbacks(calendarUpdater);
    }

    /**
     * Shows a dialog that cannot be cancelled, builds a new request queue for this single call,
     * and posts the category id as a form field. Both the success listener and the error listener
     * stop that queue when they run.
     */
    private void getSearch() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/product_by_category",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            JSONObject jsonObjectRequest = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObjectRequest));
                            Status = jsonObjectRequest.getString("status");
                            Messages = jsonObjectRequest.getString("messages");
                            // The status is compared with "True" without regard to case. Any other
                            // value shows the no-data image and the server's message in a
                            // Snackbar.
                            if (Status.equalsIgnoreCase("True")) {
                                data_not_found.setVisibility(View.GONE);
                                JSONArray jsonArraySearch = jsonObjectRequest.getJSONArray("data");
                                JSONObject jsonSearchObject;
                                try {
                                    for (int i = 0; i < jsonArraySearch.length(); i++) {
                                        jsonSearchObject = jsonArraySearch.getJSONObject(i);
                                        MedicalProduct medicalProduct = new MedicalProduct();
                                        // getCount returns a comma-separated string. Part [0] is
                                        // read as an int, part [1] becomes the product count when
                                        // [0] is above zero, and part [2] is the product id in
                                        // both cases. For example, "1,2,17" gives count "2" and id
                                        // "17", while "0,5,17" gives count "0" and id "17". The id
                                        // comes from this local string, not from the JSON.
                                        String fetchData = dbHandler.getCount(jsonSearchObject.getString("product_id"));
                                        String[] dataArray = fetchData.split(",");
                                        if (Integer.parseInt(dataArray[0]) > 0) {
                                            medicalProduct.setProduct_count(dataArray[1]);
                                            medicalProduct.setProduct_id(dataArray[2]);
                                        } else {
                                            medicalProduct.setProduct_count("0");
                                            medicalProduct.setProduct_id(dataArray[2]);
                                        }
                                        // Every one of these fields must be present, because a
                                        // missing key makes getString throw a JSONException, which
                                        // ends the whole parse before any adapter is set.
                                        medicalProduct.setProduct_name(jsonSearchObject.getString("product_name"));
                                        medicalProduct.setPacking_type(jsonSearchObject.getString("packing_type"));
                                        medicalProduct.setProduct_MRP(jsonSearchObject.getString("product_MRP"));
                                        medicalProduct.setProduct_rate(jsonSearchObject.getString("product_rate"));
                                        medicalProduct.setProductViews(jsonSearchObject.getString("ProductViews"));
                                        medicalProduct.setProduct_image_name(jsonSearchObject.getString("product_image_name"));
                                        medicalProduct.setProduct_image_path(jsonSearchObject.getString("product_image_path"));
                                        medicalProduct.setPrescriptionFlag(jsonSearchObject.getString("PrescriptionFlag"));
                                        medicalProduct.setProductOnlineSale(jsonSearchObject.getString("IsNotForOnlineSale"));
                                        medicalProductsList.add(medicalProduct);
                                    }
                                } catch (
                                        NullPointerException ex) {
                                    // A NullPointerException inside the loop ends it early, but
                                    // setMedicalListAdapter still runs and shows the products
                                    // added so far.
                                    ex.printStackTrace();
                                }
                                setMedicalListAdapter();
                            } else {
                                data_not_found.setVisibility(View.VISIBLE);
                                customProgressDialogue.dismiss();
                                Snackbar.make(getActivity().findViewById(android.R.id.content), "" + Messages, Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                            // On a parse failure, only the dialog is dismissed; no adapter is set
                            // and no message is shown.
                            customProgressDialogue.dismiss();
                        } catch (
                                NullPointerException e) {
                            e.printStackTrace();
                            customProgressDialogue.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        customProgressDialogue.dismiss();
                        // The Snackbar needs the activity's content view, so it is skipped when
                        // the fragment has already detached.
                        if (getActivity() != null) {
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The request body carries only category_id; the customer id is not sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("category_id", str_category_id);
                return params;
            }
        };
        // Uses Volley's default timeout, retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    private void setMedicalListAdapter() {
        // The response can arrive after the fragment has left its activity. In that case no
        // adapter is set, but the progress dialog is still dismissed here.
        if (getActivity() != null) {
            // A new adapter is built over the same list object on each call, replacing the
            // previous adapter and any filter it held.
            medicalProductAdapter = new SearchMedicalProductAdapter(mContext, medicalProductsList);
            recyclerView.setAdapter(medicalProductAdapter);
        }
        if (customProgressDialogue.isShowing())
            customProgressDialogue.dismiss();
    }
}
