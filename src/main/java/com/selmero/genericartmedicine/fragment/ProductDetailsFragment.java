/*
 * Shows one product passed in through the fragment arguments, lets the user add it to a local cart
 * table and change its quantity, and fetches extra images and similar products from a server.
 * onCreateView binds the views, reads login state from shared preferences, sets up the toolbar,
 * fills the text fields, checks the local product table for an existing quantity and then starts
 * the request. The response callback appends server images to the list that already holds the main
 * image, builds the image pager and its dots, and replaces the similar-products adapter. The
 * quantity buttons keep the shown count, the product's count and total, and the local table row in
 * step.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.adapter.OTCProductAdapter;
import com.selmero.genericartmedicine.adapter.ProductDetailImageAdapter;
import com.selmero.genericartmedicine.config.CommonUtil;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsFragment extends Fragment {
    Context mContext;
    View mView;
    OTCProductAdapter otcProductAdapter;
    LinearLayoutManager HorizontalLayout;

    boolean AppStatus;
    RecyclerView recycler_view;

    ImageView left_arrow,right_arrow,back_arrow,home_id;

    LinearLayout add_btn_layout,add_sub_layout;
    Button add_button;

    private ProgressDialog dialog;

    TextView product_name,manufact_name,mrp_price,actual_price,packing_type,product_code,product_views,prescriptions_required;

    TextView decrease_tabCount,tabCount,increase_tabCount;

    private ImageView[] ivArrayDotsPager;

    LinearLayout llPagerDots;

    ProductDetailImageAdapter ProductDetailImageAdapter;

    ArrayList<String> productImagesList;
    /**
     * Positions of the first and last fully visible similar products, refreshed by the scroll
     * listener and read by the arrow buttons; both stay 0 until the list is scrolled.
     */
    int mFirst = 0, mLast = 0;

    SQLiteDatabase database;

    SharedPreferences pref;

    DbHandler dbHandler;

    MedicalProduct medicalProduct;

    ViewPager product_image_viewPager;
    /**
     * Replaced in onCreateView by the stored value, which falls back to an empty string rather
     * than this default.
     */
    String customerId = "0";

    TextView titleBar;
    /**
     * Recreated by getNewProductList before the request goes out and filled only when the response
     * arrives.
     */
    ArrayList<MedicalProduct> similarDataList;

    ArrayList<MedicalProduct> productList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_product_details, container, false);
        mContext = getActivity();

        // Must run right after inflation, because every view field used below is null until it is
        // bound here.
        findViewById();

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);

        productList = new ArrayList<MedicalProduct>();

        dbHandler = new DbHandler(mContext);

        productImagesList = new ArrayList<>();

        database = dbHandler.getReadableDatabase();

        customerId = pref.getString("customerId", "");
        AppStatus = pref.getBoolean("AppStatus", false);
        // Runs after customerId and AppStatus are read, since the cart icon's click handler set up
        // there checks both.
        CustomToolbarTitle();

        // BottomNavigationView showhide
        BottomNavigationView bottom_navigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
        // The bottom navigation is hidden while this screen is shown.
        bottom_navigation.setVisibility(View.GONE);

        // Expects a Serializable MedicalProduct under the key "product detail"; everything after
        // this point reads from it.
        medicalProduct = (MedicalProduct) getArguments().getSerializable("product detail");

        // The product's own image goes first, so the pager shows it at index 0 and server images
        // are appended after it.
        productImagesList.add(medicalProduct.getProduct_image_path() + medicalProduct.getProduct_image_name());

        // The request is asynchronous, so the similar list and extra images are still empty when
        // the code below runs.
        getNewProductList(medicalProduct.getProduct_id());

        // At this point similarDataList is the new empty list just made by getNewProductList;
        // setRecyclerData later swaps in a filled adapter.
        otcProductAdapter = new OTCProductAdapter(mContext, similarDataList);

        // Looks the product up in the local cart table by name; if a row exists, the add button
        // gives way to the quantity stepper showing the stored count.
        final Cursor cursor = database.rawQuery("select product_count from product where product_name=?;",
                new String[]{String.valueOf(medicalProduct.getProduct_name())});
        if (cursor.moveToFirst()) {
            add_button.setVisibility(View.GONE);
            add_sub_layout.setVisibility(View.VISIBLE);
            tabCount.setText(cursor.getString(0));
        }
        cursor.close();

        product_name.setText(medicalProduct.getProduct_name());
        if (medicalProduct.getMfgName() != null) {
            manufact_name.setVisibility(View.VISIBLE);
            manufact_name.setText("By " + medicalProduct.getMfgName());
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout when there is no
            // manufacturer name.
            manufact_name.setVisibility(View.INVISIBLE);
        }
        packing_type.setText(medicalProduct.getPacking_type());
        mrp_price.setText("\u20B9 " + medicalProduct.getProduct_MRP());
        /*Strike out the MRP*/
        mrp_price.setPaintFlags(mrp_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        actual_price.setText("\u20B9 " + medicalProduct.getProduct_rate());
        if (medicalProduct.getProductSKU() != null) {
            product_code.setVisibility(View.VISIBLE);
            product_code.setText("Product Code : " + medicalProduct.getProductSKU());
        } else {
            product_code.setVisibility(View.INVISIBLE);
        }

        // The stored count is shown only when it is present and is not the text "null", empty or
        // "0".
        if (medicalProduct.getProductViews() != null &&
                !medicalProduct.getProductViews().equals("null") &&
                !medicalProduct.getProductViews().equals("")
                && !medicalProduct.getProductViews().equals("0")) {
            product_views.setText(medicalProduct.getProductViews() + " people bought this product");
        } else {
            /*Set random people views count*/
            int min = 1;
            int max = 999;
            // Picks a whole number from 1 to 999 inclusive: Math.random() * 999 + 1 lies in [1,
            // 1000), and the floor maps it to 1..999.
            int randomPeopleViews = (int) Math.floor(Math.random() * (max - min + 1) + min);
            product_views.setText(randomPeopleViews + " people bought this product");
        }

        // Only the value "1" shows the prescription notice; any other value leaves the layout's
        // default visibility unchanged.
        if ((medicalProduct.getPrescriptionFlag()).equals("1")) {
            prescriptions_required.setVisibility(View.VISIBLE);
        }

        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
                // Both positions are taken from the list's layout manager on every scroll, so the
                // arrows always step relative to what is fully on screen now.
                mLast = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                mFirst = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });

        // Scrolls so the item just after the last fully visible one is aligned at the start; for
        // example, with items 2 to 4 fully visible it brings item 5 to the left edge.
        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
                ((LinearLayoutManager) linearLayoutManager).scrollToPositionWithOffset(mLast + 1, 0);
            }
        });

        // Mirrors the right arrow: it aligns the item just before the first fully visible one at
        // the start edge.
        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
                ((LinearLayoutManager) linearLayoutManager).scrollToPositionWithOffset(mFirst - 1, 0);

            }
        });

        // The similar products scroll horizontally, and the scroll listener above casts this
        // manager to LinearLayoutManager.
        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(HorizontalLayout);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(otcProductAdapter);

        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here the value "1" means the product is not sold online, so only a notice is
                // shown and nothing is written to the cart table.
                if (medicalProduct.getProductOnlineSale().equals("1")) {

                    CommonUtil commonUtil = new CommonUtil();
                    commonUtil.notForOnlineSale(mContext);
                } else {

                    add_button.setVisibility(View.GONE);
                    add_sub_layout.setVisibility(View.VISIBLE);
                    tabCount.setText("1");
                    database = dbHandler.getReadableDatabase();
                    // The writable handle replaces the readable one and is kept in the shared
                    // field, which the decrease handler later uses for its delete.
                    database = dbHandler.getWritableDatabase();

                    // A first add always has a count of 1, so the total equals the rate; for a
                    // rate of "45.5" the stored total is "45.5".
                    double product_total = Double.parseDouble(tabCount.getText().toString()) *
                            Double.parseDouble(medicalProduct.getProduct_rate());
                    medicalProduct.setProduct_count(tabCount.getText().toString());
                    medicalProduct.setProduct_total(String.valueOf(product_total));

                    // Inserts a new cart row holding the combined image path and name, the count,
                    // the total and the prescription flag.
                    dbHandler.insertProduct_data(medicalProduct.getProduct_id(),
                            medicalProduct.getProduct_name(),
                            medicalProduct.getPacking_type(),
                            medicalProduct.getProduct_MRP(),
                            medicalProduct.getProduct_rate(),
                            medicalProduct.getProduct_image_path() + medicalProduct.getProduct_image_name(),
                            tabCount.getText().toString(),
                            String.valueOf(product_total),
                            medicalProduct.getPrescriptionFlag(),
                            database);
                }
            }

        });

        increase_tabCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the screen, so tabCount's text is the single source
                // for the current quantity.
                int i = Integer.parseInt(tabCount.getText().toString());
                i = i + 1;
                tabCount.setText(String.valueOf(i));
                database = dbHandler.getReadableDatabase();
                // The total is recomputed from the new count and the rate; for example, going from
                // 2 to 3 at a rate of 20 stores "60.0".
                double product_total = Double.parseDouble(tabCount.getText().toString()) *
                        Double.parseDouble(medicalProduct.getProduct_rate());
                medicalProduct.setProduct_count(tabCount.getText().toString());
                medicalProduct.setProduct_total(String.valueOf(product_total));
                // Overwrites the product's cart row with the new count and total.
                dbHandler.updateProduct_data(medicalProduct.getProduct_id(),
                        medicalProduct.getProduct_name(),
                        medicalProduct.getPacking_type(),
                        medicalProduct.getProduct_MRP(),
                        medicalProduct.getProduct_rate(),
                        medicalProduct.getProduct_image_path() + medicalProduct.getProduct_image_name(),
                        tabCount.getText().toString(),
                        String.valueOf(product_total),
                        medicalProduct.getPrescriptionFlag(),
                        database);
            }
        });

        decrease_tabCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int i = Integer.parseInt(tabCount.getText().toString());

                i = i - 1;

                // Going below 1 removes the product from the cart: the add button comes back and
                // the row is deleted by product_id.
                if (i < 1) {

                    add_button.setVisibility(View.VISIBLE);
                    add_sub_layout.setVisibility(View.GONE);
                    // tabCount keeps its old text while hidden; a later add sets it back to "1"
                    // before using it.
                    medicalProduct.setProduct_count("0");

                    database.execSQL("delete from product where product_id=" + medicalProduct.getProduct_id() + ";");
                } else {

                    // Same recompute-and-update path as the increase handler, with the count
                    // lowered by one.
                    tabCount.setText(String.valueOf(i));
                    database = dbHandler.getReadableDatabase();
                    double product_total = Double.parseDouble(tabCount.getText().toString()) *
                            Double.parseDouble(medicalProduct.getProduct_rate());
                    medicalProduct.setProduct_count(tabCount.getText().toString());
                    medicalProduct.setProduct_total(String.valueOf(product_total));
                    dbHandler.updateProduct_data(medicalProduct.getProduct_id(),
                            medicalProduct.getProduct_name(),
                            medicalProduct.getPacking_type(),
                            medicalProduct.getProduct_MRP(),
                            medicalProduct.getProduct_rate(),
                            medicalProduct.getProduct_image_path() + medicalProduct.getProduct_image_name(),
                            tabCount.getText().toString(),
                            String.valueOf(product_total),
                            medicalProduct.getPrescriptionFlag(),
                            database);
                }
            }
        });

        product_image_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Every dot is reset to unselected before the current page's dot is marked, so
                // exactly one dot is highlighted afterwards.
                for (int i2 = 0; i2 < ivArrayDotsPager.length; i2++) ivArrayDotsPager[i2].setImageResource(R.drawable.unselected);
                ivArrayDotsPager[i].setImageResource(R.drawable.selected);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return mView;
    }

    /**
     * Sends a POST with the product id and, on success, fills the pager images and the
     * similar-products list; a non-cancelable progress dialog blocks the screen until either
     * callback dismisses it.
     */
    public void getNewProductList(String getProduct_id) {

        dialog = new ProgressDialog(mContext);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        similarDataList = new ArrayList<MedicalProduct>();

        // A new request queue is made for each call and stopped in both callbacks once the single
        // request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://pharmacy-shop.example/api_ecom/view_product",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing first means the dialog closes even when parsing below throws.
                        dialog.dismiss();
                        requestQueue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String messages = jsonObject.getString("messages");
                            // Both "data" and "product_image" are required; if either is missing,
                            // getJSONArray throws JSONException and neither the pager nor the list
                            // is set up.
                            JSONArray dataJSONArray = jsonObject.getJSONArray("data");
                            JSONArray productImageJSONArray = jsonObject.getJSONArray("product_image");

                            try {

                                for (int j = 0; j < productImageJSONArray.length(); j++) {

                                    JSONObject productImageJSONArrayJSONObject = productImageJSONArray.getJSONObject(j);

                                    String image_path = productImageJSONArrayJSONObject.getString("image_path");
                                    String image_name = productImageJSONArrayJSONObject.getString("name");

                                    // Each server image path and name are joined and appended
                                    // after the main image already in the list.
                                    productImagesList.add(image_path + image_name);
                                }

                                // The pager and its dots are built before the product loop, so
                                // images still appear if a later product entry fails to parse.
                                setupViewPagerAdapter(productImagesList);

                                for (int i = 0; i < dataJSONArray.length(); i++) {

                                    JSONObject dataJSONArrayJSONObject = dataJSONArray.getJSONObject(i);
                                    MedicalProduct products = new MedicalProduct();
                                    // getCount returns comma-separated fields: index 0 is the
                                    // quantity check, index 1 the stored count and index 2 the id
                                    // used for the product.
                                    String[] products_count = dbHandler.getCount(dataJSONArrayJSONObject.getString("product_id")).split(",");

                                    // A positive first field means the product is already in the
                                    // cart, so its stored count is shown; otherwise the count
                                    // starts at "0".
                                    if (Integer.parseInt(products_count[0]) > 0) {
                                        products.setProduct_count(products_count[1]);
                                        products.setProduct_id(products_count[2]);
                                    } else {
                                        products.setProduct_count("0");
                                        products.setProduct_id(products_count[2]);
                                    }

                                    products.setProduct_name(dataJSONArrayJSONObject.getString("product_name"));
                                    products.setPacking_type(dataJSONArrayJSONObject.getString("packing_type"));
                                    products.setProduct_MRP(dataJSONArrayJSONObject.getString("product_MRP"));
                                    products.setProduct_rate(dataJSONArrayJSONObject.getString("product_rate"));
                                    products.setProduct_image_name(dataJSONArrayJSONObject.getString("product_image_name"));
                                    products.setProduct_image_path(dataJSONArrayJSONObject.getString("product_image_path"));
                                    products.setPrescriptionFlag(dataJSONArrayJSONObject.getString("PrescriptionFlag"));
                                    products.setProductSKU(dataJSONArrayJSONObject.getString("ProductSKU"));
                                    products.setProductViews(dataJSONArrayJSONObject.getString("ProductViews"));
                                    products.setMfgName(dataJSONArrayJSONObject.getString("MfgName"));
                                    products.setProductOnlineSale(dataJSONArrayJSONObject.getString("IsNotForOnlineSale"));
                                    similarDataList.add(products);
                                }

                                // Runs only after every entry is parsed; a JSONException in any
                                // entry skips this call, and the list stays on the empty adapter.
                                setRecyclerData();

                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        requestQueue.stop();
                        // On a network or server error the dialog is closed and a short error
                        // toast is shown; nothing else on the screen changes.
                        FancyToast.makeText(mContext, mContext.getString(R.string.network_issue), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> idMap = new HashMap<String, String>();
                idMap.put("product_id", getProduct_id);
                return idMap;
            }
        };
        // Allows 10 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Creates a fresh adapter over the shared image list, so the pager shows the main image
     * followed by the server images.
     */
    private void setupViewPagerAdapter(ArrayList<String> productImagesList) {
        ProductDetailImageAdapter = new ProductDetailImageAdapter(productImagesList, mContext);
        product_image_viewPager.setAdapter(ProductDetailImageAdapter);

        setupPagerIndidcatorDots(productImagesList.size());
    }

    /**
     * Adds one dot per image to llPagerDots, all unselected at first; a dot is highlighted only
     * once onPageSelected fires for a page.
     */
    private void setupPagerIndidcatorDots(int productImagesListSize) {

        ivArrayDotsPager = new ImageView[productImagesListSize];

        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins here are raw pixels, 5 on each side, not density-independent units.
            params.setMargins(5, 0, 5, 0);

            ivArrayDotsPager[i].setLayoutParams(params);

            ivArrayDotsPager[i].setImageResource(R.drawable.unselected);

            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setAlpha(1);
                }
            });

            llPagerDots.addView(ivArrayDotsPager[i]);
            // Raises the dots container above its siblings, so the dots are drawn on top of the
            // pager.
            llPagerDots.bringToFront();
        }
    }

    /**
     * Replaces the empty adapter set in onCreateView with one over the filled similarDataList.
     */
    private void setRecyclerData() {

        OTCProductAdapter otcProductAdapter = new OTCProductAdapter(mContext, similarDataList);
        recycler_view.setAdapter(otcProductAdapter);
    }

    /**
     * Binds each view field from the inflated layout; any id missing from the layout leaves its
     * field null.
     */
    private void findViewById() {
        llPagerDots = mView.findViewById(R.id.pager_dots);

        product_name = mView.findViewById(R.id.product_name);
        manufact_name = mView.findViewById(R.id.manufact_name);
        mrp_price = mView.findViewById(R.id.mrp_price);
        actual_price = mView.findViewById(R.id.actual_price);
        packing_type = mView.findViewById(R.id.packing_type);

        decrease_tabCount = mView.findViewById(R.id.decrease_tabCount);
        tabCount = mView.findViewById(R.id.tabCount);
        increase_tabCount = mView.findViewById(R.id.increase_tabCount);

        product_code = mView.findViewById(R.id.product_code);
        product_views = mView.findViewById(R.id.product_views);
        prescriptions_required = mView.findViewById(R.id.prescriptions_required);

        add_btn_layout = mView.findViewById(R.id.add_btn_layout);
        add_sub_layout = mView.findViewById(R.id.add_sub_layout);
        add_button = mView.findViewById(R.id.add_button);

        left_arrow = mView.findViewById(R.id.left_arrow);
        right_arrow = mView.findViewById(R.id.right_arrow);
        recycler_view = mView.findViewById(R.id.recycler_view);
        product_image_viewPager = mView.findViewById(R.id.product_image_viewPager);
    }

    /**
     * Replace the current fragment with the given one, adding it to the back stack.
     *
     * @param fragment
     */
    private void CallFragment(Fragment fragment) {
        // Replacing in fragment_container while adding a back-stack entry lets the back button
        // return to this screen.
        FragmentTransaction fTrans = getFragmentManager().beginTransaction();

        fTrans.addToBackStack(null);
        fTrans.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Installs a custom toolbar with a back arrow, a cart icon in the home slot and the title
     * "Product Details"; it casts the host activity to MainFragment to reach its support action
     * bar.
     */
    private void CustomToolbarTitle() {
        BottomNavigationView bottom_navigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);

        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();

        // The default up arrow and title are turned off so that only the custom view is shown.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // Inflate the custom toolbar view.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customActionBarView = inflater.inflate(
                R.layout.custom_toolbar_home, null);

        back_arrow = (ImageView) customActionBarView.findViewById(R.id.back);

        home_id = (ImageView) customActionBarView.findViewById(R.id.id_Home);
        titleBar = (TextView) customActionBarView.findViewById(R.id.titleBar);

        home_id.setImageDrawable(mContext.getResources().getDrawable(R.drawable.carts));
        titleBar.setText("Product Details");

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as signed in only if customerId is non-empty and AppStatus is
                // true; otherwise a sign-in toast appears and LoginActivity opens instead of the
                // cart.
                if(customerId.equalsIgnoreCase("") || !AppStatus){
                    FancyToast.makeText(mContext,getString(R.string.sign_in_alert_text), FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                    Intent i = new Intent(mContext, LoginActivity.class);
                    startActivity(i);
                }else {
                    fragmentCartProductList fragmentCartProductList = new fragmentCartProductList();
                    CallFragment(fragmentCartProductList);
                }
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the back tap to the activity, which pops this fragment if it was added to
                // the back stack.
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customActionBarView);
    }
}
