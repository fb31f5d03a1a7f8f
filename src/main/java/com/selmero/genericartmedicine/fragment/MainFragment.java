/*
 * Runs the app's main screen: a toolbar with a custom title view, a bottom navigation bar, and a
 * fragment container whose content changes with the navigation listener, a "jump to" intent extra
 * or a product deep link. onCreate reads the customer id, sign-in status and referral code from
 * the "ServiceUser" preferences once, and the navigation listener uses those cached values to
 * choose between a sign-in prompt and the requested screen. A deep link starts a Volley POST whose
 * response is merged with local cart counts and shown as a product detail screen. Stopping,
 * destroying or exiting the screen sets the session's first-launch flag back to true.
 */
package com.selmero.genericartmedicine.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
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
import com.selmero.genericartmedicine.config.AppCompat;
import com.selmero.genericartmedicine.config.CommonUtil;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Behaves as an activity: it overrides onCreate with a Bundle, sets its own content view and swaps
 * fragments through getSupportFragmentManager. The bottom-dialog item callback it implements does
 * nothing.
 */
public class MainFragment extends AppCompat implements ActionBottomDialogFragment.ItemClickListener {

    private Toolbar mToolbar;
    /**
     * Request code passed along with the permission request made in CheckSelfPermission.
     */
    private static final int REQUEST_STORAGE = 1;
    String appUrl;

    SessionManager sessionManager;
    private ProgressDialog dialog;
    private DialogInterface mDialoguInterface;
    DbHandler dbHandler;
    MedicalProduct medicalProduct;
    SharedPreferences pref;
    /**
     * An empty customerId counts as not signed in for the navigation checks. referenceCode is
     * appended to the store link in the share message.
     */
    String customerId, referenceCode;
    /**
     * AppStatus and status are both read from the same "AppStatus" preference. Only AppStatus is
     * checked by the navigation listener.
     */
    Boolean AppStatus;

    Boolean status;

    TextView titleBar;
    BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = getSharedPreferences("ServiceUser", MODE_PRIVATE);
        CommonUtil commonUtil = new CommonUtil();
        // The saved language is applied before setContentView. An empty string is passed when no
        // language has been saved.
        commonUtil.setLocale(pref.getString("current language", ""), MainFragment.this, false);
        setContentView(R.layout.activity_main_fragment);
        mToolbar = (Toolbar) findViewById(R.id.toolbarMainHome);
        sessionManager = new SessionManager(this);
        dialog = new ProgressDialog(this);
        dbHandler = new DbHandler(this);
        // Must come before CustomToolbarTitle, which reads getSupportActionBar() and would get no
        // action bar without this call.
        setSupportActionBar(mToolbar);

        mToolbar.setBackgroundColor(getResources().getColor(R.color.White));
        CustomToolbarTitle();
        // These values are read only here. A sign-in that happens after this screen is created is
        // not seen by the navigation checks until onCreate runs again.
        customerId = pref.getString("customerId", "");
        status = pref.getBoolean("AppStatus", false);
        referenceCode = pref.getString("referral code", "");
        CheckSelfPermission();

        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The item is selected before the listener is attached, so this initial selection fires no
        // callback. The first screen comes from the "jump to" switch below instead.
        bottomNavigation.setSelectedItemId(R.id.home);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);


        SharedPreferences sharedPreferencesd = this.getSharedPreferences("ServiceUser", MODE_PRIVATE);
        AppStatus = sharedPreferencesd.getBoolean("AppStatus", false);
        Log.d("TAG1234", "onCreate: "+AppStatus);

        // A deep link ends with "<name>-<productId>"
        Uri uri = getIntent().getData();
        if (uri != null) {
            List<String> params = uri.getPathSegments();
            // For a path ending in "paracetamol-500-tablet-1234", the split gives ["paracetamol",
            // "500", "tablet", "1234"] and the id is "1234". A segment with no dash is used whole
            // as the id.
            String[] nameSplit = params.get(params.size() - 1).split("-");
            String productId = nameSplit[nameSplit.length - 1];
            // The request runs asynchronously, so the switch below still loads its screen straight
            // away. The product detail is pushed on top when the response arrives.
            loadProductFromUri(productId);
        }

        try {
            // A missing extra gives 0, which opens the home dashboard, and values outside 0–4 load
            // nothing. Cases 0 and 1 replace the container without a back-stack entry. Cases 2–4
            // add an entry, so the first back press pops them instead of showing the exit prompt.
            switch (getIntent().getIntExtra("jump to", 0)) {
                case 0:
                    loadFragment(new HomeDashboardFragmet());
                    break;
                case 1:
                    loadFragment(new Order_Fragment());
                    break;
                case 2:
                    CallFragment(new DoctorAppointmentListFragment());
                    break;
                case 3:
                    CallFragment(new LabTestAppointmentlistFragment());
                    break;
                case 4:
                    Fragment medicine_fragment = new Search_Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("frag name", "home");
                    medicine_fragment.setArguments(bundle);
                    CallFragment(medicine_fragment);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like CallFragment but attaches the order number under "order_no". The arguments are
     * set before commit so the fragment can read them when it is created.
     */
    private void callFragment1(Fragment fragment, String orderNo) {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Adds a back-stack entry, so onBackPressed pops this screen rather than offering to exit.
     */
    private void CallFragment(Fragment fragment) {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    private void loadProductFromUri(final String pid) {
        // Made non-cancellable so the user waits until the success or error callback dismisses it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A new request queue is created on each call.
        RequestQueue mRequestQueue = Volley.newRequestQueue(MainFragment.this);
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://medstore.example/api_ecom/view_product", new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {

                    // "status" and "messages" are only logged. If either key is missing, getString
                    // throws a JSONException that the outer catch swallows, so no detail screen
                    // opens.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("TAG", "onResponse: \nStatus : " + jsonObject.getString("status") + "\nMessage : " + jsonObject.getString("messages"));
                    JSONArray products = jsonObject.getJSONArray("product_details");
                    try {
                        // Each element overwrites the medicalProduct field, so when several
                        // products come back only the last one reaches the detail screen.
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject jobj = products.getJSONObject(i);

                            medicalProduct = new MedicalProduct();
                            // "count,productCount,productId" from the local cart
                            String response2 = dbHandler.getCount(jobj.getString("product_id"));
                            String[] split2 = response2.split(",");


                            // With "3,3,45" the count is 3, so the product count is "3" and the id
                            // is "45". With "0,0,45" the count is set to "0". In both branches the
                            // id comes from the local string, not from the server's product_id.
                            int count = Integer.parseInt(split2[0]);
                            if (count > 0) {
                                medicalProduct.setProduct_count(split2[1]);
                                medicalProduct.setProduct_id(split2[2]);
                            } else {
                                medicalProduct.setProduct_count("0");
                                medicalProduct.setProduct_id(split2[2]);
                            }
                            medicalProduct.setProduct_name(jobj.getString("product_name"));
                            medicalProduct.setPacking_type(jobj.getString("packing_type"));
                            medicalProduct.setProduct_MRP(jobj.getString("product_MRP"));
                            medicalProduct.setProduct_rate(jobj.getString("product_rate"));
                            medicalProduct.setProduct_image_name(jobj.getString("product_image_name"));
                            medicalProduct.setProduct_image_path(jobj.getString("product_image_path"));
                            medicalProduct.setPrescriptionFlag(jobj.getString("PrescriptionFlag"));
                            medicalProduct.setProductSKU(jobj.getString("ProductSKU"));
                            medicalProduct.setProductViews(jobj.getString("ProductViews"));
                            medicalProduct.setMfgName(jobj.getString("MfgName"));
                            medicalProduct.setProductOnlineSale(jobj.getString("IsNotForOnlineSale"));
                        }
                        // Called once, after the loop, with the product built last.
                        loadDetailFragment(medicalProduct);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress dialog is still dismissed. The user sees no message;
                // only the stack trace is logged.
                dialog.dismiss();
                error.printStackTrace();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> mParam = new HashMap<>();
                mParam.put("product_id", pid);
                return mParam;
            }
        };

        // Timeout is 10000 ms per attempt. The retry count and backoff multiplier keep Volley's
        // defaults.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mStringRequest.setRetryPolicy(policy);
        mRequestQueue.add(mStringRequest);
    }

    private void loadDetailFragment(MedicalProduct medicalProduct) {
        Fragment productDetailsFragment = new ProductDetailsFragment();
        Bundle bundle = new Bundle();
        // The product is passed under "product detail" through putSerializable, so MedicalProduct
        // must remain Serializable.
        bundle.putSerializable("product detail", medicalProduct);
        productDetailsFragment.setArguments(bundle);
        // Added to the back stack so a back press returns to the screen loaded by onCreate.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, productDetailsFragment).commit();
    }


    // ask all permissions required in app.
    private void CheckSelfPermission() { 
        mDialoguInterface = new DialogInterface() {

            @Override
            public void dismiss() {

            }

            @Override
            public void cancel() {

            }
        };


        // The request is made only when all three of these checks report not granted. If any one
        // of them is granted, nothing is requested and only the log line runs.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            String arr[] = new String[]{(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    (Manifest.permission.READ_CONTACTS), (Manifest.permission.WRITE_CONTACTS),
                    (Manifest.permission.READ_EXTERNAL_STORAGE), (Manifest.permission.ACCESS_FINE_LOCATION),
                    (Manifest.permission.LOCATION_HARDWARE),
                    (Manifest.permission.READ_SMS), (Manifest.permission.CAMERA),
                    (Manifest.permission.ACCESS_COARSE_LOCATION),
                    (Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS),
                    Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CALL_PHONE,
                    Manifest.permission.RECEIVE_SMS
            };
            // Android shows prompts only for runtime (dangerous) permissions in the array. Normal
            // ones such as INTERNET are granted at install.
            ActivityCompat.requestPermissions(this, arr, REQUEST_STORAGE);
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
    }

    //method to set up the title bar
    private void CustomToolbarTitle() {
        // Hides the default title and up arrow so the inflated custom view fills the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.custom_layout_cart, null);
        // Kept in a field so other code in the activity can change the toolbar title text.
        titleBar = (TextView) view1.findViewById(R.id.titleBar);
        getSupportActionBar().setCustomView(view1);
        ImageView notification = (ImageView) view1.findViewById(R.id.notification);
    }

    /**
     * Returns false and changes nothing when given null, which the Health and Account branches
     * rely on when no screen should open. Replaces without a back-stack entry, so tab switches do
     * not pile up.
     */
    private boolean loadFragment(Fragment fragment) {

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        }
        return false;
    }

    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Stays null in branches that show a dialog, so the loadFragment(null) calls after
            // them leave the current screen in place.
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.home:
                    selectedFragment = new HomeDashboardFragmet();
                    loadFragment(selectedFragment);
                    return true;
                case R.id.order:
                    // Signed in means a non-empty customerId and AppStatus true, both cached in
                    // onCreate.
                    if (customerId.equalsIgnoreCase("") || !AppStatus) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainFragment.this);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setTitle(getString(R.string.sign_in_alert_title));
                        sweetAlertDialog.setContentText(getString(R.string.sign_in_alert_text));
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(MainFragment.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        sweetAlertDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Reselecting home triggers this listener again, which loads the
                                // home dashboard, so the bar and the content match.
                                bottomNavigation.setSelectedItemId(R.id.home);

                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        selectedFragment = new Order_Fragment();
                        loadFragment(selectedFragment);
                    }
                    // Returning true keeps the tapped item highlighted even while the sign-in
                    // prompt is showing.
                    return true;
                case R.id.Health:
                    if (customerId.equalsIgnoreCase("") || !AppStatus) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainFragment.this);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setTitle(getString(R.string.sign_in_alert_title));
                        sweetAlertDialog.setContentText(getString(R.string.sign_in_alert_text));
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(MainFragment.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        sweetAlertDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                bottomNavigation.setSelectedItemId(R.id.home);
                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        // The share dialog opens over the current screen. selectedFragment stays
                        // null, so the loadFragment call below changes nothing.
                        getShareDialog();
                    }
                    loadFragment(selectedFragment);
                    return true;
                case R.id.Account:
                    if (customerId.equalsIgnoreCase("")|| !AppStatus) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainFragment.this);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setTitle(getString(R.string.sign_in_alert_title));
                        sweetAlertDialog.setContentText(getString(R.string.sign_in_alert_text));
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmButton(getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(MainFragment.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        sweetAlertDialog.setCancelButton(getString(R.string.later), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                bottomNavigation.setSelectedItemId(R.id.home);
                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        // The only branch in this case that assigns a fragment; the loadFragment
                        // call below opens it.
                        selectedFragment = new Account_Fragment();

                    }
                    loadFragment(selectedFragment);
                    return true;
            }
            // Unknown item ids return false, so the item is not shown as selected.
            return false;
        }
    };

    @Override
    public void onItemClick(String item) {

    }

    @Override
    public void onBackPressed() {
        // Pops one entry per press. The exit prompt appears only when the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.exit_alert_title))
                    .setMessage(getString(R.string.exit_alert_title))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // finishAffinity ends this activity and the activities beneath it in
                            // the task with the same affinity; finish then ends this one.
                            sessionManager.setFirstTimeLaunch(true);
                            finishAffinity();
                            finish();
                        }
                    });
            alertDialogBuilder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, not only after the exit prompt.
        sessionManager.setFirstTimeLaunch(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs whenever another activity covers this one, such as LoginActivity, so
        // the flag is set then too.
        sessionManager.setFirstTimeLaunch(true);
    }

    private void getShareDialog() {

        // This local dialog shadows the ProgressDialog field. The listeners below dismiss this
        // one.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.share_app);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Uses the full screen width; multiplying by 1 leaves the value unchanged.
        int width = (int) (displayMetrics.widthPixels * 1);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tv_message = dialog.findViewById(R.id.tv_message);

        final Button btn_cancel = dialog.findViewById(R.id.btn_cancel_share);
        final Button btn_share = dialog.findViewById(R.id.btn_share_app);

        // Append a blue "Whatsapp" link to the message
        String txt_Whatsapp = tv_message.getText().toString() + "Whatsapp";
        Spannable spannable = new SpannableString(txt_Whatsapp);
        // The span covers only the appended word, since it is 8 characters long. For a message of
        // "Chat with us on " (16 characters), the total is 24 and the span runs from 16 to 24.
        spannable.setSpan(
                new ForegroundColorSpan(Color.BLUE), txt_Whatsapp.length() - 8,
                txt_Whatsapp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(spannable);
        tv_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {

                    // The stored number is prefixed with +91. With no number saved, the link
                    // carries only that prefix.
                    String number = pref.getString("whatsapp", "");
                    Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=+91" + number + "&text=");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();

                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app can handle the view intent for the messaging
                    // link.
                    Toast.makeText(MainFragment.this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                // The referral code goes into the referrer parameter of the store link. An empty
                // code leaves "&referrer=" followed directly by a space.
                String shareMessage = "Save upto 70% on your monthly medicines. " + "\n\n"
                        + "For Affordable and quality medicines,\n"
                        + "Download Genericart Medicine App Today!\n\n"
                        + "Genericart Medicine \n"
                        + "Wahi Kaam Sahi Daam !\n\n"
                        + "Android Link \n"
                        + "https://play.google.com/store/apps/details?id=com.selmero.genericartmedicine"
                        + "&referrer="
                        + referenceCode + " \n\n"
                        + "iOS Link\n"
                        + "https://apps.apple.com/us/app/genericart-medicine/id1584484186";
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // The chooser is shown on every share, so the user picks the target app each time.
                startActivity(Intent.createChooser(sendIntent, "choose one"));

            }
        });

        dialog.show();
    }

}
