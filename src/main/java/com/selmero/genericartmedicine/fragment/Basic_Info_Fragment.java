/*
 * Shows and edits the signed-in customer's profile and their favourite shop. onCreateView binds
 * the views and fills the fields from the "ServiceUser" shared preferences. It wires the buttons,
 * installs the custom toolbar, then calls ActiveRequest to fetch the favourite shop; on success
 * setupRecycler fills one shop card from the first parsed entry. Save changes validates the form
 * and SignUp posts it; Delete asks for confirmation before deleteShop posts the customer id and
 * swaps the shop panel for the add-shop button. All three requests go through one static Volley
 * queue, share the one ProgressDialog, and overwrite the shared Status and Messages fields.
 */
package com.selmero.genericartmedicine.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.Choose_Shop_Data_Model;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Basic_Info_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Basic_Info_Fragment extends Fragment implements  View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView titleBar,store_name,store_address,store_mobile,store_map,store_km;
    SharedPreferences pref;
    LinearLayout shopLayout,actionLayout,linearLayout;
    EditText usernameEditText, emailidEditText, mobileEditText,dobEditText;
    Context mContext;
    Button save_changes,addShop,changeShop,DeleteShop;
    Float latitudeFloat, longitudeFloat,floatValue2,floatValue3;
    /**
     * Hold the last split of the shop's "lat,long" string; every map or image tap overwrites them.
     */
    String latitude, longitude;
    /**
     * Written by whichever response was parsed last, so ActiveRequest's error toast shows the
     * Messages left by an earlier response, if any.
     */
    String Status, Messages;
    String customerId, referrerCode;
    ImageView home_id,back_arrow,imageView,fav_img;
    private ProgressDialog dialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    private DatePickerDialog fromDatePickerDialog;
    /**
     * dateFormatter gives the dd-MM-yyyy text shown in the field; dateFormatter1 gives the
     * yyyy-MM-dd value sent to the server. Both are fixed to Locale.US, so digits never depend on
     * the device locale.
     */
    private SimpleDateFormat dateFormatter,dateFormatter1;
    SessionManager sessionManager;
    View mView;
    private String mParam1;
    String straddress;
    /**
     * Created anew in each onCreateView, so entries from an earlier view never carry over;
     * setupRecycler only ever shows index 0.
     */
    ArrayList<Choose_Shop_Data_Model> dataModelArrayList;
    private String mParam2;
    private static RequestQueue sRequestQueue;

    /**
     * Lazily builds one queue for all instances; the application context keeps the static queue
     * from holding on to an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    public Basic_Info_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Basic_Info_Fragment.
     */
    public static Basic_Info_Fragment newInstance(String param1, String param2) {
        Basic_Info_Fragment fragment = new Basic_Info_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor rather than
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_basic__info_, container, false);
        // The hosting activity, used afterwards for dialogs, preferences, toasts and intents.
        mContext = getActivity();

        // Must run right after inflation: every later step reads the view fields it assigns from
        // mView.
        findViewByID();

        // The host's bottom navigation is hidden while this screen shows; the activity layout must
        // contain that id or this line throws.
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
        sessionManager = new SessionManager(mContext);

        bottomNavigationView.setVisibility(View.GONE);
        dialog = new ProgressDialog(mContext);
        dataModelArrayList = new ArrayList<>();

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);

        customerId = pref.getString("customerId", "");
        usernameEditText.setText(pref.getString("CustomerName",""));
        // The mobile number is displayed with the "+91 " prefix but is never sent back by SignUp.
        mobileEditText.setText("+91 " + pref.getString("CustomerMobile",""));
        emailidEditText.setText(pref.getString("CustomerEmail",""));
        referrerCode = pref.getString("referrer code", "");

        // A stored email that is the text "null" shows as "-". Because "-" fails emailPattern,
        // saving then requires a real address.
        if (emailidEditText.getText().toString().equalsIgnoreCase("null")){
            emailidEditText.setText("-");
        }

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        straddress = pref.getString("CustomerDob", "");
        try {
            // Turns the stored "1990-05-17" into "17-05-1990". An empty or malformed value throws
            // ParseException, leaving the field blank and only printing the trace.
            dobEditText.setText(formatDate(pref.getString("CustomerDob", ""),"yyyy-MM-dd","dd-MM-yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Must be set before any date can be picked, because the picker callback created next
        // writes straddress through it.
        dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        setDateTimeField();

        // A stored 9999-12-31 displays as "31-12-9999" and is cleared here. The empty field then
        // blocks saving until a date is picked, which also replaces straddress.
        if (dobEditText.getText().toString().equals("31-12-9999")){
            dobEditText.setText("");
        }

        save_changes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order (name, email, date of birth); the first failure marks its
                // field and stops, and SignUp runs only when all three pass.
                if (usernameEditText.getText().toString().equalsIgnoreCase("")) {
                    usernameEditText.setError("Please Enter Username");
                } else if (emailidEditText.getText().toString().equals("") || !emailidEditText.getText().toString().matches(emailPattern) || emailidEditText.getText().toString().length() < 4) {
                    emailidEditText.setError("Please Enter Email ID");
                } else if (dobEditText.getText().toString().equalsIgnoreCase("")) {
                    dobEditText.setError("Please Choose your Date of Birth");
                }else {
                    SignUp();
                }
            }
        });

        addShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add and Change both start the same shop list screen; only the favourite-shop
                // request decides which of the two buttons is visible.
                Intent intent = new Intent(mContext, ShopListFragment.class);
                startActivity(intent);
            }
        });

        changeShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopListFragment.class);
                startActivity(intent);
            }
        });

        DeleteShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither the back key nor an outside tap closes it; only OK calls deleteShop,
                // while "Later" just dismisses.
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setTitle("Alert");
                pDialog.setContentText("Do you want to delete this shop");
                pDialog.setCancelable(false);
                pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        deleteShop();

                    }
                });
                pDialog.setCancelButton("Later", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.show();
            }
        });
        // Toolbar first, then the shop request, which shows the progress dialog until its response
        // or error arrives.
        CustomToolbarTitle();
        ActiveRequest();
        return mView;
    }

    private void CustomToolbarTitle() {
        // Casts the host to MainFragment to reach its support action bar, so the host must be that
        // type or the cast throws ClassCastException.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setCustomView below attaches it to the action bar.
        @SuppressLint("InflateParams") View v = inflator.inflate(R.layout.custom_toolbar_home, null);

        back_arrow = v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.my_profile));

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainFragment and finishes the current activity, so Back does not return
                // to this screen.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The custom view is installed only after its listeners are set, replacing the title
        // hidden above.
        ActionBar mActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        mActionBar.setCustomView(v);
    }

    /**
     * The store_* views, linearLayout, imageView and fav_img belong to the shop card that
     * setupRecycler fills.
     */
    private void findViewByID() {
        shopLayout = mView.findViewById(R.id.shopLayout);
        usernameEditText = mView.findViewById(R.id.usernameEditText);
        emailidEditText = mView.findViewById(R.id.emailidEditText);
        mobileEditText = mView.findViewById(R.id.mobileEditText);
        dobEditText = mView.findViewById(R.id.dobEditText);
        save_changes = mView.findViewById(R.id.save_changes);
        addShop = mView.findViewById(R.id.addShop);
        changeShop = mView.findViewById(R.id.changeShop);
        DeleteShop = mView.findViewById(R.id.DeleteShop);
        actionLayout = mView.findViewById(R.id.actionLayout);

        store_name = mView.findViewById(R.id.getshop_store_name);
        store_address = mView.findViewById(R.id.getshop_store_address);
        store_mobile = mView.findViewById(R.id.getshop_store_mobile);
        store_km =  mView.findViewById(R.id.getshop_store_km);
        store_map =  mView.findViewById(R.id.getshop_store_map);
        linearLayout = mView.findViewById(R.id.layout_getshop_item);
        imageView = mView.findViewById(R.id.xaxa);
        fav_img = mView.findViewById(R.id.fav_img);

    }

    /**
     * Both formats use the default locale and lenient parsing: ("2000-01-05", "yyyy-MM-dd",
     * "dd-MM-yyyy") gives "05-01-2000", and "2000-13-01" rolls over to "01-01-2001".
     */
    public static String formatDate(String dateStr, String strReadFormat, String strWriteFormat) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(strReadFormat);
        Date dateObj = dateFormat.parse(dateStr);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(strWriteFormat);
        return dateFormat2.format(dateObj);
    }

    private void setDateTimeField() {
        // Taps on the date field go to this fragment's onClick, which opens the picker built
        // below.
        dobEditText.setOnClickListener(this::onClick);

        // The picker first opens on today's date; it is built once per view and reused for every
        // tap.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects; the current time of day
                // stays in newDate, but both formatters drop it.
                newDate.set(year, monthOfYear, dayOfMonth);
                dobEditText.setText(dateFormatter.format(newDate.getTime()));
                // straddress is the DOB that SignUp sends, in yyyy-MM-dd form: the stored one
                // until a date is picked here. Picking 17 May 1990 shows "17-05-1990" and stores
                // "1990-05-17".
                straddress = dateFormatter1.format(newDate.getTime());
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // Only the date field is registered with this listener, and the identity check ignores any
        // other view.
        if (v == dobEditText) {
            fromDatePickerDialog.show();
        }
    }

    private void SignUp() {
        // The dialog sets no message here, so it keeps whichever message ActiveRequest or
        // deleteShop set last.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        RequestQueue requestQueue = getRequestQueue(mContext);
        // "True" must match exactly, while "False" matches in any case; any other status only
        // closes the dialog. Missing keys raise JSONException, which is caught and printed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/customer_update", response -> {
            try {
                dialog.dismiss();
                JSONObject jsonObject = new JSONObject(response);
                Log.e("person", String.valueOf(jsonObject));
                Status = jsonObject.getString("status");
                Log.i("name", Status);
                Messages = jsonObject.getString("messages");
                if (Status.equals("True")) {

                    SessionManager sessionManager = new SessionManager(mContext);
                    // The server spells the id key "CustomrtID"; the id is stored on its own and
                    // again with the name, mobile, email, photo and date of birth.
                    sessionManager.setCustomerId(jsonObject.getJSONObject("data").getString("CustomrtID"));
                    sessionManager.setCustInfo(jsonObject.getJSONObject("data").getString("CustomrtID"), jsonObject.getJSONObject("data").getString("CustomerName"), jsonObject.getJSONObject("data").getString("CustomerMobile"), jsonObject.getJSONObject("data").getString("CustomerEmail"),jsonObject.getJSONObject("data").getString("CustomerPhoto"),jsonObject.getJSONObject("data").getString("CustomerDOB"));

                    // After a successful update the main screen opens on top; this screen's fields
                    // are not refreshed.
                    Intent intent = new Intent(mContext, MainFragment.class);
                    startActivity(intent);

                } else if (Status.equalsIgnoreCase("False")) {
                    FancyToast.makeText(mContext, "" + Messages, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }, error -> {
            // On a network failure the form keeps its values so the user can press Save again.
            Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: the name and email as typed, the DOB from straddress in
                // yyyy-MM-dd form, and the customer id and referrer code read from preferences.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                headers.put("name", usernameEditText.getText().toString());
                headers.put("DOB", straddress);
                headers.put("email_id", emailidEditText.getText().toString());
                headers.put("CustomrtID", customerId);
                headers.put("referrer_code", referrerCode);
                return headers;
            }
        };
        // 10000 ms per attempt with one retry at the same timeout, so the error toast can take
        // about 20 seconds to appear.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    private void ActiveRequest() {
        dialog.setMessage("Searching Shops");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        RequestQueue requestQueue = getRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/get_fav_shop", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("person", String.valueOf(jsonObject));
                Status = jsonObject.getString("status");
                Log.i("name111", Status);
                Messages = jsonObject.getString("messages");
                // Shows the shop panel and the change/delete actions and hides Add. Every data
                // entry is parsed into a model, but only a non-empty list fills the card.
                if (Status.equals("True")) {
                    addShop.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    shopLayout.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        Choose_Shop_Data_Model data = new Choose_Shop_Data_Model();

                        // Each entry needs all five keys; a missing one throws and skips the rest,
                        // including the dismiss below.
                        data.setFrId(jsonObject1.getString("FranchID"));
                        data.setFrProposedName(jsonObject1.getString("FranchName"));
                        data.setFrShopAddress(jsonObject1.getString("FranchAddress"));
                        data.setFrLatLong(jsonObject1.getString("FranchLatLong"));
                        data.setFrMobile(jsonObject1.getString("FranchMobile"));

                        dataModelArrayList.add(data);
                    }
                    dialog.dismiss();
                    if (!dataModelArrayList.isEmpty()) {
                        setupRecycler();
                    }
                } else if (Status.equalsIgnoreCase("False")) {
                    shopLayout.setVisibility(View.GONE);
                    addShop.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }, error -> {

            // Closes the dialog and toasts the current Messages, which is null if no response has
            // been parsed yet.
            dialog.dismiss();
            Toast.makeText(mContext, Messages, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<>();
                // The only form field sent is the customer id, read from preferences in
                // onCreateView.
                headers.put("CustomrtID", String.valueOf(customerId));
                return headers;
            }
        };
        // This sets Volley's default timeout and one retry. With a backoff multiplier of 1.0, the
        // retry waits as long.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the single shop card from the first parsed entry and wires its call, map and image
     * taps.
     */
    private void setupRecycler() {
        store_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phn_intent = new Intent(Intent.ACTION_CALL);
                // A mobile of 9876543210 gives the URI "tel:9876543210".
                phn_intent.setData(Uri.parse("tel:" + dataModelArrayList.get(0).getFrMobile()));
                phn_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(phn_intent);
                } catch (SecurityException e) {
                    // CALL_PHONE was denied: the dialer opens with the number instead.
                    phn_intent.setAction(Intent.ACTION_DIAL);
                    startActivity(phn_intent);
                }
            }
        });

        // Captured once, so later taps use the location of the shop shown at setup time.
        String loc = dataModelArrayList.get(0).getFrLatLong();

        store_name.setText(dataModelArrayList.get(0).getFrProposedName());
        store_address.setText(dataModelArrayList.get(0).getFrShopAddress());
        store_mobile.setText(mContext.getString(R.string.call)+" "+dataModelArrayList.get(0).getFrMobile());

        store_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String loc1 = loc;
                    // "18.52,73.85" splits into two parts whose float values %f writes with six
                    // decimals, giving "loc:18.520000,73.850000". Locale.ENGLISH keeps the dot as
                    // decimal separator. A string without a comma throws
                    // ArrayIndexOutOfBoundsException, which is caught, and nothing opens.
                    String[] items = loc1.split(",");
                    latitude = items[0];
                    longitude = items[1];

                    latitudeFloat = Float.parseFloat(latitude);
                    longitudeFloat = Float.parseFloat(longitude);

                    String geoUri = "http://maps.google.com/maps?q=loc:" + String.format(Locale.ENGLISH, "%f,%f", latitudeFloat, longitudeFloat);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

            }
        });

        // The card image opens the same map location as the map label.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String loc1 = loc;
                    String[] items = loc1.split(",");
                    latitude = items[0];
                    longitude = items[1];

                    latitudeFloat = Float.parseFloat(latitude);
                    longitudeFloat = Float.parseFloat(longitude);

                    String geoUri = "http://maps.google.com/maps?q=loc:" + String.format(Locale.ENGLISH, "%f,%f", latitudeFloat, longitudeFloat);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    private void deleteShop() {

        // The message is set after show(), so it updates the dialog already on screen.
        dialog.show();
        dialog.setMessage("Delete Shop");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        RequestQueue requestQueue = getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/delete_fav_shop", response -> {
            try {
                dialog.dismiss();

                JSONObject jsonObject = new JSONObject(response);
                Log.e("person", String.valueOf(jsonObject));
                Status = jsonObject.getString("status");
                Log.i("name", Status);
                Messages = jsonObject.getString("messages");
                // The response must carry CustomrtID; if it is absent, getString throws before the
                // status branch and the layout is left unchanged.
                Log.e("CustomrtID", String.valueOf(jsonObject.getString("CustomrtID")));
                if (Status.equals("True")) {
                    shopLayout.setVisibility(View.GONE);
                    addShop.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    // Marks in the session that no favourite shop is set any more.
                    sessionManager.putData("fav_shop","0");
                } else if (Status.equalsIgnoreCase("False")) {
                    // The server refused the delete, so the shop panel and actions are restored
                    // and its message is shown.
                    shopLayout.setVisibility(View.VISIBLE);
                    addShop.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    FancyToast.makeText(mContext, "" + Messages, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }, error -> {
            // On a network error the shop panel stays visible, since nothing was deleted.
            shopLayout.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                headers.put("CustomrtID", String.valueOf(customerId));
                Log.e("customerId", String.valueOf(customerId));

                return headers;
            }
        };
        // Same 10000 ms timeout and single retry as SignUp.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

}
