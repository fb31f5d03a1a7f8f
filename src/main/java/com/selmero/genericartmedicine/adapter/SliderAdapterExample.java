/*
 * Drives an auto-scrolling banner slider in which each SliderItem supplies an image URL and an
 * Android link string that decides what a tap does. onBindViewHolder loads the image with Picasso
 * and attaches a click listener. That listener opens either a category search or a product page
 * parsed from the dash-separated link, then matches the whole link against fixed keywords to open
 * web pages, fragments or activities. Product taps go through callDetailFragment, which posts the
 * product id with Volley and merges the reply with the local DbHandler count into a MedicalProduct
 * shown in ProductDetailsFragment. Fragment swaps cast the context to an activity type and replace
 * R.id.fragment_container, so the adapter must be built with that activity as its context.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.activity.SavingCalculator;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.fragment.AlarmMainFragment;
import com.selmero.genericartmedicine.fragment.AppointmentFormFragment;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.OTC_Search_Fragment;
import com.selmero.genericartmedicine.fragment.ProductDetailsFragment;
import com.selmero.genericartmedicine.fragment.ShopListFragment;
import com.selmero.genericartmedicine.fragment.fragmentUploadPrecription;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.selmero.genericartmedicine.model.SliderItem;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {
    private Context context;
    SessionManager sessionManager;

    /**
     * The constructor and renewItems store the caller's list reference, not a copy, so deleteItem
     * and addItem change the caller's list as well.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();
    /**
     * The link of the most recently tapped banner and its dash-separated pieces are kept in fields
     * shared by the click listener and the product response callback.
     */
    String[] urlSplitArray;
    String urlLink;

    ProgressDialog dialog;

    MedicalProduct medicalProduct;
    ArrayList<MedicalProduct> similarDataList;

    DbHandler dbHandler;
    private Fragment selectedFragmentNav;
    /**
     * Set on every bind from preferences and read later by the click handlers, so a tap tests the
     * value stored at the last bind.
     */
    String customerId;
    /**
     * Created lazily on the first product tap and reused for later requests from this adapter.
     */
    private RequestQueue requestQueue;

    public SliderAdapterExample(List<SliderItem> sliderItemList, Context context) {
        this.mSliderItems = sliderItemList;
        this.context = context;

        notifyDataSetChanged();
    }

    /**
     * The new context replaces the one used for preferences, fragment casts and Volley, so it must
     * also be the hosting activity.
     */
    public void renewItems(List<SliderItem> sliderItems, Context context) {
        this.mSliderItems = sliderItems;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * The position must lie in 0..getCount()-1, otherwise the list's remove throws before the
     * slider is notified.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        // Only customerId is taken here; the AppStatus flag is read again at tap time.
        SharedPreferences settings = context.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = settings.getString("customerId", "");

        // The image URL is the banner path and name joined directly with no separator added; fit
        // with centerInside scales the whole image into the view without cropping, and the
        // placeholder shows until loading finishes.
        Picasso
                .with(context)
                .load(mSliderItems.get(position).getBanner_image_path() + mSliderItems.get(position).getBanner_image_name())
                .fit()
                .centerInside()
                .placeholder(R.drawable.rectangle_blue)
                .into(viewHolder.imageViewBackground);

        viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final value captured at bind time, so each listener always reads
                // the item it was bound for.
                urlLink = mSliderItems.get(position).getBanner_android_link();
                // Example: "Category-Page-12-Pain-Relief" splits into Category, Page, 12, Pain and
                // Relief.
                urlSplitArray = urlLink.split("-");

                // contains() matches the marker anywhere in the link, so the category test runs
                // before the product test.
                if (urlLink.contains("Category-Page")) {
                    //clicked on asset for category search page product or any category
                    Fragment getTabOTCList_Category = new OTC_Search_Fragment();
                    FragmentTransaction transactionCat = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    // Adding to the back stack lets Back return to the screen that shows the
                    // slider.
                    transactionCat.addToBackStack(null);
                    Bundle bundle = new Bundle();
                    // A category link needs at least three pieces; in the example the id is "12",
                    // and the loop below joins the rest as " Pain Relief", each piece prefixed
                    // with a space, including the first.
                    bundle.putString("Category_id", urlSplitArray[2]);
                    String searchId = "";
                    for (int i = 3; i <= urlSplitArray.length - 1; i++) {
                        searchId = searchId + " " + urlSplitArray[i];
                    }
                    bundle.putString("Category_Name", searchId);
                    getTabOTCList_Category.setArguments(bundle);

                    transactionCat.replace(R.id.fragment_container, getTabOTCList_Category).commit();
                } else if (urlLink.contains("Product-Page")) {
                    //clicked on asset for product detail
                    callDetailFragment(urlSplitArray[urlSplitArray.length - 1]);
                }

                Boolean AppStatus = context.getSharedPreferences(
                        "ServiceUser", Context.MODE_PRIVATE).getBoolean("AppStatus", false);

                // The switch compares the whole link exactly and runs after the checks above, so a
                // link such as "Category-Page-12-..." matches none of these cases.
                switch (mSliderItems.get(position).getBanner_android_link()) {
                    case "generic-mitra-info":
                        Intent webIntentMitra = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://shop.pharmacy.example/generic-mitra-info"));
                        // NEW_TASK lets the browser intent start even when the context is not an
                        // Activity.
                        webIntentMitra.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(webIntentMitra);
                        break;
                    case "business-opportunity":
                        Intent webIntentBusiness = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.pharmacy.example/business-opportunity"));
                        webIntentBusiness.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(webIntentBusiness);
                        break;
                    case "Doctor-Consultation":
                        selectedFragmentNav = new AppointmentFormFragment();
                        CallFragment(selectedFragmentNav);
                        break;
                    case "Search-Shop":
                        Intent pharmaListSearch = new Intent(context, ShopListFragment.class);
                        context.startActivity(pharmaListSearch);
                        break;
                    case "Medicine-Reminder":
                        // The login gate shows when no customer id is stored or AppStatus is
                        // false; confirming opens LoginActivity, while "later" only closes the
                        // alert.
                        if (customerId.equalsIgnoreCase("") || !AppStatus) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
                            // With both cancel settings off, the two buttons are the only way to
                            // close the alert.
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setTitle(context.getString(R.string.sign_in_alert_title));
                            sweetAlertDialog.setContentText(context.getString(R.string.sign_in_alert_text));
                            sweetAlertDialog.setCancelable(false);

                            sweetAlertDialog.setConfirmButton(
                                    context.getString(R.string.ok),
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            Intent loginIntent = new Intent(context, LoginActivity.class);
                                            context.startActivity(loginIntent);
                                        }
                                    });

                            sweetAlertDialog.setCancelButton(
                                    context.getString(R.string.later),
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    });

                            sweetAlertDialog.show();
                        } else {
                            Intent alarmIntent = new Intent(context, AlarmMainFragment.class);
                            context.startActivity(alarmIntent);
                        }
                        break;
                    case "Know-Your-Savings":
                        Intent calculatorIntent = new Intent(context, SavingCalculator.class);
                        context.startActivity(calculatorIntent);
                        break;
                    case "Upload-Prescription":
                        // Same login gate as the reminder case, but with fixed English texts
                        // instead of string resources.
                        if (customerId.equalsIgnoreCase("") || !AppStatus) {
                            SweetAlertDialog alertDialog = new SweetAlertDialog(context);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setTitle("Alert");
                            alertDialog.setContentText("Please Login First");
                            alertDialog.setCancelable(false);

                            alertDialog.setConfirmButton(
                                    "OK",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            Intent loginIntent = new Intent(context, LoginActivity.class);
                                            context.startActivity(loginIntent);
                                        }
                                    });

                            alertDialog.setCancelButton(
                                    "Later",
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    });

                            alertDialog.show();
                        } else {
                            // The SessionManager is created on first use and kept for later taps.
                            if (sessionManager == null)
                                sessionManager = new SessionManager(context);
                            // The stored address, label and address id are reset to empty strings
                            // before the upload fragment opens.
                            sessionManager.putData("address", "");
                            sessionManager.putData("lable", "");
                            sessionManager.putData("address_id", "");

                            selectedFragmentNav = new fragmentUploadPrecription();
                            CallFragment(selectedFragmentNav);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    //This function to call product Details
    private void callDetailFragment(String pro_id) {
        // A new DbHandler is built on each product tap and is later used by the response callback
        // to look up local counts.
        dbHandler = new DbHandler(context);

        //Show progress while loading the product details
        dialog = new ProgressDialog(context);
        // The dialog cannot be cancelled by the user; every path through both callbacks dismisses
        // it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The list is replaced for each request, so only products from the latest reply are kept.
        similarDataList = new ArrayList<>();

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // A POST whose form body comes from getParams below, carrying only product_id.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy.example/api_ecom/view_product", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mObj = new JSONObject(response);
                    // getString throws JSONException if status or messages is missing; that reply
                    // is caught below, dismisses the dialog and opens nothing.
                    String status = mObj.getString("status");
                    String messages = mObj.getString("messages");
                    Log.d("TAG", "onResponse: \nStatus : " + status + "\nMessage : " + messages);

                    JSONArray mArray = mObj.getJSONArray("product_details");

                    try {
                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject comment = mArray.getJSONObject(i);
                            MedicalProduct medicalProduct = new MedicalProduct();
                            // The count string is split on commas: if the first field is above
                            // zero, the count comes from the second field, otherwise "0"; the id
                            // always comes from the third, e.g. "1,3,345" gives count "3" and id
                            // "345".
                            String product_data = dbHandler.getCount(comment.getString("product_id"));
                            String[] ab = product_data.split(",");

                            if (Integer.parseInt(ab[0]) > 0) {
                                medicalProduct.setProduct_count(ab[1]);
                                medicalProduct.setProduct_id(ab[2]);
                            } else {
                                medicalProduct.setProduct_count("0");
                                medicalProduct.setProduct_id(ab[2]);
                            }

                            medicalProduct.setProduct_name(comment.getString("product_name"));
                            medicalProduct.setPacking_type(comment.getString("packing_type"));
                            medicalProduct.setProduct_MRP(comment.getString("product_MRP"));
                            medicalProduct.setProduct_rate(comment.getString("product_rate"));
                            medicalProduct.setProduct_image_name(comment.getString("product_image_name"));
                            medicalProduct.setProduct_image_path(comment.getString("product_image_path"));
                            medicalProduct.setPrescriptionFlag(comment.getString("PrescriptionFlag"));
                            medicalProduct.setProductSKU(comment.getString("ProductSKU"));
                            medicalProduct.setProductViews(comment.getString("ProductViews"));
                            medicalProduct.setMfgName(comment.getString("MfgName"));
                            medicalProduct.setProductOnlineSale(comment.getString("IsNotForOnlineSale"));

                            similarDataList.add(medicalProduct);
                        }

                        dialog.dismiss();

                        urlSplitArray = urlLink.split("-");

                        // An empty product array leaves the current screen as is, with the dialog
                        // already dismissed.
                        if (similarDataList.isEmpty())
                            return;

                        //Click to call ProductDetailsFragment
                        Fragment getProductDetails = new ProductDetailsFragment();
                        Bundle bundle = new Bundle();
                        // Only the first product is passed on, under the key "product detail".
                        bundle.putSerializable("product detail", similarDataList.get(0));
                        getProductDetails.setArguments(bundle);
                        // This path casts the context to MainFragment, a narrower type than the
                        // AppCompatActivity cast used elsewhere.
                        FragmentTransaction transactionProductDetails = ((MainFragment) context).getSupportFragmentManager().beginTransaction();
                        transactionProductDetails.addToBackStack(null);

                        transactionProductDetails.replace(R.id.fragment_container, getProductDetails).commit();
                    } catch (NullPointerException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts only close the dialog; nothing is shown to the user.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body; pro_id is the piece taken from
                // the end of the banner link.
                Map<String, String> params = new HashMap<>();
                params.put("product_id", pro_id);

                return params;
            }
        };

        // Timeout 10 s with one retry; Volley's DefaultRetryPolicy grows the timeout by itself
        // times the 1.0 multiplier, so the retry waits up to 20 s.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postRequest.setRetryPolicy(retryPolicy);

        requestQueue.add(postRequest);
    }

    class SliderAdapterVH extends ViewHolder {
        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            this.itemView = itemView;
        }
    }

    /**
     * Swaps the given fragment into R.id.fragment_container and adds the swap to the back stack;
     * pro_id is the fragment, not an id.
     */
    private void CallFragment(Fragment pro_id) {
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, pro_id).commit();
    }
}
