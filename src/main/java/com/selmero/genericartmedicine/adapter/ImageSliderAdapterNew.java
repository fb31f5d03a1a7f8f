/*
 * Shows a paged banner carousel in a ViewPager2, loading each banner image with Picasso and
 * turning a tap into navigation chosen by the banner's Android link string. Links with a category
 * or product marker are split on hyphens to pull out ids. A product link sends a Volley POST whose
 * JSON reply, merged with cart counts from the local database, opens a product details screen.
 * Exact keyword links start activities, swap fragments, open web pages, or ask the user to sign in
 * when the stored customer id or app status says they are not logged in. When the second-to-last
 * page binds, a posted runnable appends the list to itself so paging can go on forward.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSliderAdapterNew extends RecyclerView.Adapter<ImageSliderAdapterNew.SliderViewHolder> {


    /**
     * Cast to AppCompatActivity for fragment transactions, and to MainFragment when a product page
     * opens, so the caller must pass an activity of that kind.
     */
    Context mContext;
    /**
     * Grows at run time: the runnable appends the list to itself, so the caller's list is changed
     * too.
     */
    private List<SliderItem> mSliderItems;
    /**
     * Holds the last fragment chosen by a keyword banner; it is only passed on to CallFragment.
     */
    private Fragment selectedFragmentNav;
    /**
     * Created lazily on the first Upload-Prescription tap and reused after that.
     */
    SessionManager sessionManager;

       /**
        * Reread from the ServiceUser preferences on every tap; an empty value counts as signed
        * out.
        */
       String customerId;

    /**
     * Hyphen-split pieces of urlLink. They are set in the click handler and read by the category
     * branch before the next tap overwrites them.
     */
    String[] urlSplitArray;
    /**
     * Link of the most recently tapped banner, shared between the click handler and the product
     * request callback.
     */
    String urlLink;
    /**
     * Rebuilt on each product request; only its first entry is handed to the details screen.
     */
    ArrayList<MedicalProduct> similarDataList;
    DbHandler dbHandler;
    /**
     * Progress dialog of the current product request; each request replaces it with a new one.
     */
    ProgressDialog dialog;
    /**
     * Built on first use from the application context and reused for later product requests.
     */
    private RequestQueue requestQueue;

    /**
     * Used only to post the list-doubling runnable after the current layout pass.
     */
    ViewPager2 viewPager2;

    public ImageSliderAdapterNew(Context mContext, List<SliderItem> mSliderItems, ViewPager2 viewPager2) {
        this.mContext = mContext;
        this.mSliderItems = mSliderItems;
        this.viewPager2 = viewPager2;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because ViewPager2's RecyclerView adds the page view
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_slider_layout, parent, false);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {

        // The image URL is the banner's path and file name joined with no separator, so the path
        // must end where the name begins.
        Picasso.with(mContext).load(mSliderItems.get(position).getBanner_image_path()+mSliderItems.get(position).getBanner_image_name()).into(holder.imageView);

        // With 4 items this fires when position 2 binds. The list then grows to 8, and binding
        // position 6 fires it again.
        if (position==mSliderItems.size()-2) {
            // Posting delays the change to the list until after the current bind, since
            // notifyDataSetChanged must not run during layout.
            viewPager2.post(runnable);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // position is captured at bind time, so a tap reads the item that was bound to
                // this holder.
                urlLink = mSliderItems.get(position).getBanner_android_link();
                 // Example: "Category-Page-12-Pain-Relief" splits into Category, Page, 12, Pain,
                 // Relief.
                 urlSplitArray = urlLink.split("-");

                // contains is used here, while the switch below matches whole strings, so a
                // category or product link matches none of its cases.
                if (urlLink.contains("Category-Page")) {
                    Fragment fragment = new OTC_Search_Fragment();
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    Bundle bundle = new Bundle();
                    // The third piece is the category id, "12" in the example above.
                    bundle.putString("Category_id", urlSplitArray[2]);

                    String category_name = "";

                    // Joins every piece from index 3 on, each after a space, so the example gives
                    // " Pain Relief" with a leading space. With only three pieces the name is the
                    // empty string.
                    for (int i = 3; i <= urlSplitArray.length - 1; i++) {

                        category_name = category_name + " " + urlSplitArray[i];
                    }
                    bundle.putString("Category_Name", category_name);
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
                } else if (urlLink.contains("Product-Page")) {

                    // The last piece is taken as the product id, so "Product-Page-345" requests
                    // product "345". The screen opens only after the server replies.
                    callDetailFragment(urlSplitArray[urlSplitArray.length - 1]);

                }

                // Sign-in is judged from this preferences file, not from SessionManager.
                SharedPreferences prefsServiceAppStatus = mContext.getSharedPreferences("ServiceUser",       Context.MODE_PRIVATE);
                // Defaults to false, so a missing flag counts as signed out.
                Boolean serviceStatus = prefsServiceAppStatus.getBoolean("AppStatus",false);
                customerId = prefsServiceAppStatus.getString("customerId", "");

                // Keyword links must match exactly and are case-sensitive. An unknown link falls
                // through and nothing happens.
                switch (mSliderItems.get(position).getBanner_android_link()){

                    case "Search-Shop":

                        // The class is started as an activity through an explicit Intent.
                        Intent shopList = new Intent(mContext, ShopListFragment.class);
                        mContext.startActivity(shopList);

                        break;

                    case "Medicine-Reminder":

                        // Opening the reminder screen needs both a non-empty customer id and a
                        // true AppStatus.
                        if (!customerId.equalsIgnoreCase("") &&  serviceStatus) {

                            Intent intent = new Intent(mContext, AlarmMainFragment.class);
                            mContext.startActivity(intent);

                        } else {

                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
                            // The dialog can't be dismissed by an outside touch or by back, so the
                            // user must pick one of the two buttons.
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setTitle(mContext.getString(R.string.sign_in_alert_title));
                            sweetAlertDialog.setContentText(mContext.getString(R.string.sign_in_alert_text));

                            sweetAlertDialog.setCancelable(false);

                            // Confirm closes the prompt and then opens the login screen.
                            sweetAlertDialog.setConfirmButton(mContext.getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismiss();
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            });

                            // Later only closes the prompt, and the banner does nothing more.
                            sweetAlertDialog.setCancelButton(mContext.getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismiss();

                                }
                            });

                            sweetAlertDialog.show();

                        }

                        break;

                    case "Know-Your-Savings" :

                        Intent intent = new Intent(mContext, SavingCalculator.class);
                        mContext.startActivity(intent);

                        break;

                    case "Doctor-Consultation":

                        selectedFragmentNav = new AppointmentFormFragment();
                        CallFragment(selectedFragmentNav);

                        break;

                    case "Upload-Prescription":

                        if (!customerId.equalsIgnoreCase("") &&  serviceStatus) {

                            if(sessionManager==null){
                                sessionManager =new SessionManager(mContext);
                            }


                            // The saved address, label and address id are blanked before the
                            // upload screen opens, so no earlier address selection carries over.
                            sessionManager.putData("address","");
                            sessionManager.putData("lable","");
                            sessionManager.putData("address_id","");

                            selectedFragmentNav = new fragmentUploadPrecription();
                            CallFragment(selectedFragmentNav);

                        } else {

                            // Same sign-in prompt as the reminder case, but with fixed English
                            // text instead of string resources.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setTitle("Alert");
                            sweetAlertDialog.setContentText("Please Login First");

                            sweetAlertDialog.setCancelable(false);

                            sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismiss();
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            });

                            sweetAlertDialog.setCancelButton("Later", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismiss();

                                }
                            });

                            sweetAlertDialog.show();

                        }

                        break;

                    case "business-opportunity":

                        Intent businessOpportunityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.medstore.example/business-opportunity"));
                        // Adds the new-task flag so the browser activity can start from this
                        // context.
                        businessOpportunityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(businessOpportunityIntent);

                        break;

                    case "generic-mitra-info":

                        // Opens the given page in whatever app handles ACTION_VIEW for an https
                        // URI.
                        Intent genericMitraIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ecommerce.medstore.example/generic-mitra-info"));
                        genericMitraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(genericMitraIntent);


                        break;


                }


            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current list, which grows each time the runnable runs.
        return mSliderItems.size();
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each page layout must contain a view with this id; it receives the banner image and
            // the tap listener.
            imageView = itemView.findViewById(R.id.iv_sliderImage);
        }
    }

    // Doubles the item list so the slider can keep scrolling forward
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Appends the items the list holds right now, so each run doubles its size.
            mSliderItems.addAll(mSliderItems);
            // The whole data set is reported changed, so every visible page is bound again.
            notifyDataSetChanged();

        }
    };

    private void CallFragment(Fragment fragment) {
        // Each keyword fragment replaces the contents of fragment_container and goes on the back
        // stack, so Back returns to the previous screen.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();

    }

    private void callDetailFragment(String product_id) {

        // A new database handle is made per request; the response callback reads cart counts from
        // it.
        dbHandler = new DbHandler(mContext);
        dialog = new ProgressDialog(mContext);
        // The dialog is shown before the request is queued and stays until a response, an error or
        // a caught parse failure dismisses it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        similarDataList = new ArrayList<MedicalProduct>();

        // The application context keeps the queue from holding the activity alive.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        String URL = "https://medstore.example/api_ecom/view_product";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // The reply must be a JSON object with status, messages and a product_details
                    // array, or a JSONException skips straight to dismissal.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("TAG", "onResponse: " + "\nStatus : " + jsonObject.getString("status") + "\nMessage : " + jsonObject.getString("messages"));

                    JSONArray jsonArray = jsonObject.getJSONArray("product_details");

                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            MedicalProduct medicalProduct = new MedicalProduct();

                            // getCount returns a comma-separated string. For "1,3,345" the first
                            // field is above zero, so the count becomes "3" and the id "345". When
                            // the first field is "0", the count is set to "0" and the id still
                            // comes from the third field.
                            String[] countexist = dbHandler.getCount(jsonObject1.getString("product_id")).split(",");
                            if (Integer.parseInt(countexist[0]) > 0) {
                                medicalProduct.setProduct_count(countexist[1]);
                                medicalProduct.setProduct_id(countexist[2]);
                            } else {
                                medicalProduct.setProduct_count("0");
                                medicalProduct.setProduct_id(countexist[2]);
                            }


                            // Every one of these keys has to be present, because getString throws
                            // JSONException for a missing key.
                            medicalProduct.setProduct_name(jsonObject1.getString("product_name"));
                            medicalProduct.setPacking_type(jsonObject1.getString("packing_type"));
                            medicalProduct.setProduct_MRP(jsonObject1.getString("product_MRP"));
                            medicalProduct.setProduct_rate(jsonObject1.getString("product_rate"));
                            medicalProduct.setProduct_image_name(jsonObject1.getString("product_image_name"));
                            medicalProduct.setProduct_image_path(jsonObject1.getString("product_image_path"));
                            medicalProduct.setPrescriptionFlag(jsonObject1.getString("PrescriptionFlag"));
                            medicalProduct.setProductSKU(jsonObject1.getString("ProductSKU"));
                            medicalProduct.setProductViews(jsonObject1.getString("ProductViews"));
                            medicalProduct.setMfgName(jsonObject1.getString("MfgName"));
                            medicalProduct.setProductOnlineSale(jsonObject1.getString("IsNotForOnlineSale"));

                            similarDataList.add(medicalProduct);

                        }
                        // Dismissed before the transaction, so the dialog is gone even if opening
                        // the fragment fails.
                        dialog.dismiss();


                        urlSplitArray = urlLink.split("-");

                        Fragment fragment = new ProductDetailsFragment();
                        Bundle bundle = new Bundle();
                        // Only the first product is passed, under the key "product detail". An
                        // empty array makes get(0) throw, and the catch below ends the request
                        // without opening any screen.
                        bundle.putSerializable("product detail",similarDataList.get(0));
                        fragment.setArguments(bundle);
                        // Unlike CallFragment, this casts the context to MainFragment.
                        FragmentTransaction fragmentTransaction = ((MainFragment)mContext).getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();

                    }catch (NullPointerException | IndexOutOfBoundsException e){
                        dialog.dismiss();
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }catch (NullPointerException e){
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network failure or timeout the dialog is closed and no screen opens.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramV = new HashMap<>();

                // The product id goes in the POST body as a form parameter, not in the URL.
                paramV.put("product_id", product_id);

                return paramV;
            }
        };
        // Sets a 10 second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
}
