/*
 * Loads the product catalogue from a remote endpoint with Volley and shows it in a RecyclerView
 * that is filtered as the user types, with each product's cart quantity taken from the local
 * database. onCreateView binds the views, hides the host's bottom navigation and installs a custom
 * action bar. It then starts a one-second Runnable that keeps the cart total and badge in step
 * with DbHandler, and sends the request. The cart, checkout and notification actions need a
 * non-empty customerId and a true AppStatus flag in the "ServiceUser" preferences; otherwise they
 * open LoginActivity. onPause stops the polling, and onResume restarts it and handles the back key
 * according to the "frag name" argument.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Search_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View mView;
    Context mContext;

    EditText filter;
    TextView total_amount_list;
    String customerId;
    /**
     * Filled only by the success path of getSearch and handed to the adapter, which filters over
     * it.
     */
    ArrayList<MedicalProduct> medicalProductsList;
    SearchMedicalProductAdapter medicalProductAdapter;

    EditText search_product;
    TextView item_quantity, item_rate;
    LinearLayout checkout_button;

    DbHandler dbHandler;
    /**
     * Holds the database handle opened in onCreateView so onDestroyView can close it.
     */
    SQLiteDatabase database;

    TextView cart_counter;

    TextView notify_count,deliver_date,tvAmount;
    RelativeLayout notification_counter;
    Handler handler;
    private Fragment selectedFragmentNav;
    TextView titleBar,title_bar_hello;
    SharedPreferences pref;
    ProgressDialog customProgressDialogue;

    RelativeLayout counter_layout;

    // Refreshes the cart summary every second while the fragment is active
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
             // Each tick reads the cart count; when it is positive, the count and the summed value
             // fill the checkout bar and the badge, for example 3 items summing to 450 show "3
             // items in cart" and "₹ 450". When the count is zero, both are hidden.
             int cartCount = dbHandler.getProductdetailsCount();
             if(cartCount>0) {
                int SumAmount = dbHandler.getSumValue();
                item_quantity.setText(String.valueOf(cartCount) + " items in cart");
                item_rate.setText("\u20b9 " + String.valueOf(SumAmount));
                 counter_layout.setVisibility(View.VISIBLE);
                 cart_counter.setText(String.valueOf(cartCount));
                 checkout_button.setVisibility(View.VISIBLE);
            }else {
                 checkout_button.setVisibility(View.GONE);
                 counter_layout.setVisibility(View.GONE);
             }
             // The tick reschedules itself every time, so the loop only ends when
             // stopRepeatingTask removes the pending post.
             handler.postDelayed(calendarUpdater, 1000);
        }
    };

    ImageView data_not_found;

    private RecyclerView recyclerView;
    String M_key;
    String Status, Messages;

    String fromFragment;

    public Search_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        mView = inflater.inflate(R.layout.fragment_search, null);
        mContext = getActivity();

        // Must run before the RecyclerView setup and the filter listener below, which use the
        // fields it assigns.
        findViewById();

        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
        // The bottom navigation of the host activity is hidden here, and this fragment never shows
        // it again.
        navigation.setVisibility(View.GONE);

        handler = new Handler();
        dbHandler = new DbHandler(mContext);
        medicalProductsList = new ArrayList<>();
        database = dbHandler.getWritableDatabase();
        // The second call replaces the first handle, so the field keeps the handle from
        // getReadableDatabase, and that is the one closed in onDestroyView.
        database = dbHandler.getReadableDatabase();

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
         // An empty customerId marks a user who is not logged in. It is read only here, so a login
         // made later is not seen until the view is created again.
         customerId = pref.getString("customerId", "");
        // Shown by getSearch and dismissed on success, on a non-true status, on a JSON error and
        // on a network error.
        customProgressDialogue = new ProgressDialog(mContext,R.style.TransparentProgressDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);

        // The order matters: CustomToolbarTitle assigns counter_layout and cart_counter, which the
        // first tick of startRepeatingTask writes to at once.
        CustomToolbarTitle();
        startRepeatingTask();
        getSearch();

        Bundle args = getArguments();
        if (args != null) {
            // Compared with "home" by the back-key handler in onResume; without arguments it is
            // the empty string.
            fromFragment = args.getString("frag name");
        } else {
            fromFragment = "";
        }

        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter stays null until the product list arrives, so text changes before
                // then do not filter anything.
                if (medicalProductAdapter != null) {
                    medicalProductAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // AppStatus is read fresh on each click, while customerId is the value captured in
                // onCreateView; both checks must pass to open the cart.
                Boolean AppStatus = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE).getBoolean("AppStatus", false);

                if (!customerId.equalsIgnoreCase("") && AppStatus){
                    selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                } else {
                    FancyToast.makeText(mContext, "Please Login First", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent mainpage = new Intent(mContext, LoginActivity.class);
                    // Unlike the toolbar cart and notification icons, this login intent carries a
                    // "coming from" extra set to "SearchMedicine".
                    mainpage.putExtra("coming from","SearchMedicine");
                    startActivity(mainpage);
                }
            }
        });

        return mView;
    }

    /**
     * filter and search_product point to the same EditText, because both are looked up by the same
     * id.
     */
    private void findViewById() {

        data_not_found = (ImageView) mView.findViewById(R.id.data_not_found);
        recyclerView = (RecyclerView) mView.findViewById(R.id.product_list);
        filter= (EditText) mView.findViewById(R.id.search_product);
        search_product= (EditText) mView.findViewById(R.id.search_product);
        item_quantity= (TextView) mView.findViewById(R.id.item_qty);
        item_rate= (TextView) mView.findViewById(R.id.item_rate);
        checkout_button= (LinearLayout) mView.findViewById(R.id.checkout_button);


    }

    /**
     * Requires the host activity to be MainFragment. Replaces the action bar title with the
     * custom_layout_cart view and stores its badge views for the Runnable. It shows the customer
     * name when logged in, or "Sign In" with the greeting hidden, and wires the title, shop list,
     * cart and notification clicks.
     */
    private void CustomToolbarTitle() {
        ActionBar mActionBar = ((MainFragment)getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_layout_cart, null);
        counter_layout = (RelativeLayout) mCustomView.findViewById(R.id.cart_counter);
        titleBar = (TextView) mCustomView.findViewById(R.id.titleBar);
        title_bar_hello = (TextView) mCustomView.findViewById(R.id.titleBar_hello);

        SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        Boolean AppStatus = pref.getBoolean("AppStatus", false);

        if (!customerId.equalsIgnoreCase("") && AppStatus) {
            titleBar.setText(pref.getString("CustomerName", ""));
            title_bar_hello.setText("Hello, ");
        } else {
            titleBar.setText("Sign In");
            title_bar_hello.setText("Hello, ");
            title_bar_hello.setVisibility(View.GONE);
        }

        RelativeLayout notificationposition = mCustomView.findViewById(R.id.notiLayout);
        // The notification layout in the custom bar is hidden on this screen.
        notificationposition.setVisibility(View.GONE);

        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on the displayed text: "Sign In" opens LoginActivity, and any
                // customer name opens Account_Fragment.
                if (titleBar.getText().toString().equalsIgnoreCase("Sign In")) {

                    Intent mainpage = new Intent(mContext, LoginActivity.class);
                    startActivity(mainpage);
                } else {
                    selectedFragmentNav = new Account_Fragment();
                    CallFragment(selectedFragmentNav);
                }

            }
        });

        ImageView shoplist = (ImageView) mCustomView.findViewById(R.id.shopList);
        shoplist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShopListFragment is started as an activity through an explicit Intent.
                Intent i = new Intent(mContext, ShopListFragment.class);
                startActivity(i);
            }
        });

        ImageView imageButton = (ImageView) mCustomView.findViewById(R.id.cartClick);

        notification_counter = (RelativeLayout) mCustomView.findViewById(R.id.notification_counter);
        ImageView noti = (ImageView) mCustomView.findViewById(R.id.notification);

        cart_counter = (TextView) mCustomView.findViewById(R.id.tvcart_counter);

        notify_count = (TextView) mCustomView.findViewById(R.id.tvnoti_counter);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean AppStatus = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE).getBoolean("AppStatus", false);

                // This is the same login check as the checkout button, but the login intent here
                // carries no extra.
                if (!customerId.equalsIgnoreCase("") && AppStatus) {
                    selectedFragmentNav = new fragmentCartProductList();
                    CallFragment(selectedFragmentNav);
                } else {
                    FancyToast.makeText(mContext, "Please Login First", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent mainpage = new Intent(mContext, LoginActivity.class);
                    startActivity(mainpage);
                }
            }
        });

        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean AppStatus = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE).getBoolean("AppStatus", false);

                // Opens fragmentNotification only for a logged-in user; otherwise it shows a toast
                // and opens LoginActivity.
                if (!customerId.equalsIgnoreCase("") && AppStatus) {
                    selectedFragmentNav = new fragmentNotification();
                    CallFragment(selectedFragmentNav);
                } else {
                    FancyToast.makeText(mContext, "Please Login First", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Intent mainpage = new Intent(mContext, LoginActivity.class);
                    startActivity(mainpage);
                }
            }
        });

        titleBar = (TextView) mCustomView.findViewById(R.id.titleBar);

        ((MainFragment)getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }
    @Override
    public void onPause() {
        // Pending ticks are removed on pause so the cart summary stops polling the database.
        // onResume starts it again.
        stopRepeatingTask();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Closes the handle from onCreateView; a new one is opened if the view is created again.
        database.close();
        super.onDestroyView();
    }

    /**
     * Replaces the content of fragment_container and adds the change to the back stack, so back
     * returns to this search screen.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction fragmentTransation = getFragmentManager().beginTransaction();
        fragmentTransation.addToBackStack(null);
        fragmentTransation.replace(R.id.fragment_container, fragment).commit();
    }

    // timer handler methods
    void startRepeatingTask() {
        // Calling run directly makes the first tick happen at once on the calling thread; later
        // ticks come through the handler.
        calendarUpdater.run();
    }

    void stopRepeatingTask() {
        // Removes only pending posts of the Runnable; a tick already running still posts the next
        // one.
        handler.removeCallbacks(calendarUpdater);
    }

    /**
     * Shows a dialog that the user cannot cancel, then POSTs to the product endpoint with no form
     * fields. The reply is expected to have "status", "messages" and, on success, a "data" array
     * of products.
     */
    private void getSearch() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest request = new StringRequest(Request.Method.POST, "https://pharmacy-shop.example/api_ecom/product", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Messages = jsonObject.getString("messages");

                    // The status is compared with "True" ignoring case; any other value shows the
                    // not-found image and a snackbar with the server message.
                    if (Status.equalsIgnoreCase("True")) {

                        data_not_found.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                MedicalProduct med = new MedicalProduct();

                                // getCount returns comma-separated parts. When the first part
                                // parses above zero, the second becomes the product count and the
                                // third the id; for example "1,3,55" gives count 3 and id 55.
                                // Otherwise the count is "0", but the third part is still read, so
                                // the string must have at least three parts.
                                String counting = dbHandler.getCount(json.getString("product_id"));
                                String[] split = counting.split(",");
                                if (Integer.parseInt(split[0]) > 0) {
                                    med.setProduct_count(split[1]);
                                    med.setProduct_id(split[2]);
                                } else {
                                    med.setProduct_count("0");
                                    med.setProduct_id(split[2]);
                                }

                                med.setProduct_name(json.getString("product_name"));
                                med.setPacking_type(json.getString("packing_type"));
                                med.setProduct_MRP(json.getString("product_MRP"));
                                med.setProductViews(json.getString("ProductViews"));
                                med.setProduct_rate(json.getString("product_rate"));
                                med.setProduct_image_name(json.getString("product_image_name"));
                                med.setProduct_image_path(json.getString("product_image_path"));
                                med.setPrescriptionFlag(json.getString("PrescriptionFlag"));
                                med.setProductOnlineSale(json.getString("IsNotForOnlineSale"));
                                // Items are appended to the same list field, so the list grows if
                                // a response is handled more than once.
                                medicalProductsList.add(med);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // Builds the adapter and dismisses the dialog.
                        setMedicalListAdapter();
                    } else {
                        data_not_found.setVisibility(View.VISIBLE);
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
                // The snackbar is shown only while the fragment is attached, since it needs the
                // activity's content view.
                customProgressDialogue.dismiss();
                if (getActivity() != null) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "" + error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The empty map means the POST body carries no form parameters.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // The timeout starts at Volley's default and allows at most one retry. The multiplier of
        // 1.0 keeps the timeout unchanged between attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        // Volley.newRequestQueue creates a new queue on every call to getSearch.
        queue.add(request);
    }

    private void setMedicalListAdapter() {

        // If the fragment is already detached, no adapter is built.
        if (getActivity() != null) {
            // A new adapter is created over the shared list each time, and the filter listener
            // always uses the latest one.
            medicalProductAdapter = new SearchMedicalProductAdapter(mContext, medicalProductsList);
             recyclerView.setAdapter(medicalProductAdapter);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Without a view there is nothing to poll or to attach the key listener to.
        if (getView() == null) {

            return;
        }

        // onCreateView has already started the loop, so stopping first keeps only one chain of
        // ticks running.
        stopRepeatingTask();
        startRepeatingTask();

        // The root view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);

        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key is consumed; all other key events return false
                // and are handled elsewhere.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {


                    // Coming from "home" starts MainFragment again as a new activity; otherwise
                    // the host activity's own back handling runs.
                    if (fromFragment.equals("home")) {

                        Intent intnet = new Intent(getActivity(), MainFragment.class);
                        startActivity(intnet);

                    } else {

                        ((MainFragment)mContext).onBackPressed();
                    }

                    return true;
                }

                return false;
            }
        });
    }
}
