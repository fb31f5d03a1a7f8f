/*
 * Screen where a customer picks a delivery address, attaches up to four prescription photos and
 * submits them as a zero-amount order. On view creation it loads the customer's saved addresses
 * from a POST endpoint and starts a once-per-second task that copies the selected address fields
 * from the "ServiceUser" preferences. It also wires the upload, submit and messaging buttons.
 * Picked image URIs collect in imageList through onActivityResult. The submit path asks whether to
 * save the request as a monthly requirement, then AddOrder encodes each image as base64 PNG and
 * posts everything. Both network calls share one lazily created Volley queue and one progress
 * dialog.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.NewImageAdapter;
import com.selmero.genericartmedicine.adapter.UserAddressListAdapter;
import com.selmero.genericartmedicine.config.CheckSelfPermission;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.AddressModel;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted inside the MainFragment activity, whose layout must contain fragment_container
 * and bottom_navigation. Screen state lives in instance fields that onCreateView fills, so any
 * method touching views or mContext must run after onCreateView.
 */
public class fragmentUploadPrecription extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Filled by getAddress from the server reply and handed to UserAddressListAdapter; it is reset
     * to empty on every onCreateView.
     */
    ArrayList<AddressModel> addressList;
    RecyclerView recyclerView, recyclerview_img_list;
    UserAddressListAdapter rvAdapter2;
    NewImageAdapter imageAdapter;
    Context mContext;
    /**
     * Status and Messages are overwritten by whichever network reply arrived last. address_id is
     * refreshed from preferences both by calendarUpdater and again at submit time, so the submit
     * check always uses the stored value, not a cached one.
     */
    String Status, Messages,customerId, address_id;
    LinearLayout upload_prescription, getPrescription;
    Fragment selectedFragment;
    ImageView home_id, back_arrow, imgView;
    Button submit_btn;
    EditText order_note;
    View mView;
    ProgressDialog customProgressDialogue;
    private Fragment selectedFragmentNav;
    TextView titleBar, notes_imp;
    private static final int REQUEST_CODE = 732;
    /**
     * Static so one Volley queue is shared across all instances of this fragment and survives the
     * fragment being recreated.
     */
    private static RequestQueue sRequestQueue;
    RelativeLayout main_layout;
    SharedPreferences pref;
    String  str_selectedAddress,str_selectedLabel;
    LinearLayoutManager HorizontalLayout;
    Handler handler;
    boolean GpsStatus;
    LocationManager locationManager;
    DbHandler dbHandler;
    SQLiteDatabase database;
    SessionManager sessionManager;
    /*---Address updater---*/
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            // Re-reads the selection every tick, so whatever is stored under "address", "lable"
            // and "address_id" shows up here within about a second. The keys are used exactly as
            // written.
            SharedPreferences preferences = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
            str_selectedAddress = preferences.getString("address", "");
            str_selectedLabel = preferences.getString("lable", "");
            address_id = preferences.getString("address_id", "");
            // The task reschedules itself, which makes it loop until stopRepeatingTask removes the
            // pending post. It relies on handler and mContext already being set, which
            // onCreateView does before calling startRepeatingTask.
            handler.postDelayed(calendarUpdater, 1000);
        }
    };
    private TextView tvResults;
    int flag = 0;
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * URIs of accepted prescription images, kept in pick order. The index in this list becomes the
     * N in the "prescription[N]" form key sent by AddOrder.
     */
    public ArrayList<Uri> imageList = new ArrayList<Uri>();

    public fragmentUploadPrecription() {
        // Required empty public constructor
    }

    /**
     * Factory that stores both strings in the argument bundle, so they survive recreation.
     * onCreate copies them into mParam1 and mParam2.
     */
    public static fragmentUploadPrecription newInstance(String param1, String param2) {
        fragmentUploadPrecription fragment = new fragmentUploadPrecription();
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
        mView = inflater.inflate(R.layout.fragment_upload_precription, container, false);

        // mContext is the hosting activity. Later casts to Activity, AppCompatActivity and
        // MainFragment depend on that.
        mContext = getActivity();
        // Must run after mView is inflated, because every lookup in it goes through mView.
        findViewById();

        BottomNavigationView navigationView =  getActivity().findViewById(R.id.bottom_navigation);
        // Hides the activity's bottom navigation while this screen is shown. Nothing in this class
        // makes it visible again.
        navigationView.setVisibility(View.GONE);

        handler = new Handler();
        addressList = new ArrayList<>();
        imageList = new ArrayList<>();
        dbHandler = new DbHandler(mContext);
        sessionManager = new SessionManager(mContext);

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // An empty string is used when no customer id is stored. That empty value is then sent as
        // "CustomrtID" in both requests.
        customerId = pref.getString("customerId", "");
        recyclerView.setHasFixedSize(true);
        recyclerview_img_list.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview_img_list.setHasFixedSize(true);
        recyclerview_img_list.setNestedScrollingEnabled(false);
        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Replaces the vertical manager set a few lines above, so the image strip scrolls
        // horizontally.
        recyclerview_img_list.setLayoutManager(HorizontalLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout combined with stack-from-end keeps the last address in the list at the
        // top of the view.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();

        // Created before getAddress, which shows it immediately. Both requests and both adapter
        // setups dismiss it.
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);

        CustomToolbarTitle();
        // Runs the updater once synchronously, which also schedules its next run one second later.
        startRepeatingTask();

        // Starts the address request. The reply fills the list, or switches the submit button to
        // "Add Address" when the server reports no success.
        getAddress();

        upload_prescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on tap until CheckSelfPermission reports camera and storage
                // access as granted.
                if (CheckSelfPermission.cameraAndStorage((Activity) mContext)) {
                    // A new pick is allowed only while 0 to 3 images are held, so at most four
                    // ever reach imageList.
                    if (imageList.size()<4){
                        ImagePicker.with(fragmentUploadPrecription.this)
                                .compress(1024)         //Final image size will be less than 1 MB(Optional)
                                .maxResultSize(1080, 1080)  //Final image resolution will be less than 1080 x 1080(Optional)
                                .start(101);
                    }
                    else {
                        Toast.makeText(mContext, "Can select maximum 4 images.", Toast.LENGTH_SHORT).show();
                    }



                }

            }
        });
        tvResults=mView.findViewById(R.id.results);

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as a mode flag. getAddress sets it to "Add Address" when
                // the server reply status is "False", so that tap opens the add-address chooser
                // instead of submitting.
                if (submit_btn.getText().toString().equalsIgnoreCase("Add Address")) {
                    final String[] items = {"1. Set Location","2. Set Manually"};

                    final AlertDialog.Builder alert = new AlertDialog.Builder(mContext); // pass the context here
                    alert.setTitle("Add Address");
                    alert.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both choices open fragmentAddAddressFromCart. "Set Manually" opens
                            // it at once with status "1", while the other choice goes through
                            // CheckGpsStatus, which passes "2" only when GPS is on.
                            if (items[which].equals("2. Set Manually")) {
                                selectedFragment = new fragmentAddAddressFromCart();
                                CallFragment2(selectedFragment,"1");

                            }else {
                                CheckGpsStatus();
                            }

                        }
                    });
                    alert.create().show();

                }else {
                    SharedPreferences preferences = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                    // Read fresh here rather than trusting the polled field, so a selection saved
                    // less than a second ago is still seen.
                    address_id = preferences.getString("address_id", "");
                    if (address_id.equals("")) {
                        FancyToast.makeText(mContext, "Please select Address", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    } else {
                        // Only reached with an address present. An order needs at least one image
                        // before the monthly-requirement dialog is shown.
                        if (imageList.size() == 0) {
                            FancyToast.makeText(mContext, "Please Upload Prescription", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        } else {
                            clickMethod();
                        }
                    }
                }
            }
        });

        getPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the "whatsapp" preference and is inserted into the link as
                // stored, with an empty message.
                String whatsapp = pref.getString("whatsapp","");

                openWhatsAppConversationUsingUri(mContext, whatsapp, "");
            }
        });

        // Html.fromHtml lets the "NOTE :" prefix render in red and the br tags split the two rules
        // onto separate lines.
        notes_imp.setText(Html.fromHtml("<font color=\"red\">NOTE : </font><br>"+"1."+"Prescription is Compulsory to Submit your Request!"+"<br>"+"2."+"Prescription must contain valid date"));
        return mView;

    }

    /**
     * GPS on opens the add-address screen in location mode ("2"). GPS off opens the system
     * location settings instead, and the user must tap the option again after returning.
     */
    private void CheckGpsStatus() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (GpsStatus == true) {

            selectedFragment = new fragmentAddAddressFromCart();
            CallFragment2(selectedFragment,"2");

        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

    }

    /**
     * Builds the public WhatsApp send link by plain string concatenation and opens it with
     * ACTION_VIEW. The context must be able to start activities.
     */
    public static void openWhatsAppConversationUsingUri(Context context, String numberWithCountryCode, String message) {
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + numberWithCountryCode + "&text=" + message);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(sendIntent);
    }
    /**
     * Both buttons place the order and differ only in the MreqFlag sent: "1" for Yes and "0" for
     * No. The dialog cannot be dismissed by back or by an outside tap, so one of the two must be
     * chosen.
     */
    private void clickMethod() {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setTitle("Thank You..!!");
        pDialog.setTitleText("Do you wish save this as monthly requirement?");
        pDialog.setCancelable(false);
        pDialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                AddOrder("1");
                sweetAlertDialog.dismiss();

            }
        });
        pDialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                AddOrder("0");
                sweetAlertDialog.dismiss();

            }
        });
        pDialog.show();
    }

    private void CallFragment(Fragment fragment) {
        // Replaces the content in fragment_container and adds this step to the back stack, so back
        // returns here.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();

    }

    private void findViewById() {
        getPrescription = mView.findViewById(R.id.getPrescription);
        submit_btn = mView.findViewById(R.id.submit_btn);
        order_note = mView.findViewById(R.id.order_note);
        recyclerView = mView.findViewById(R.id.address_list);
        recyclerview_img_list = mView.findViewById(R.id.recyclerview_img_list);
        main_layout = mView.findViewById(R.id.main_layout);
        upload_prescription = mView.findViewById(R.id.upload_prescription);
        notes_imp = mView.findViewById(R.id.notes_imp);
    }

    private void CustomToolbarTitle() {
        // Casts the host to MainFragment, so this fragment works only inside that activity.
        MainFragment activity = (MainFragment) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Turns off the default title and enables a custom view. The inflated custom_toolbar_home
        // becomes the whole bar content.
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = (ImageView) mCustomView.findViewById(R.id.back);
        home_id = (ImageView) mCustomView.findViewById(R.id.id_Home);
        titleBar = (TextView) mCustomView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.upload_prescription));

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and home behave the same way: both start a new MainFragment activity and
                // finish the current one, rather than popping the fragment back stack.
                Intent intHome = new Intent(mContext, MainFragment.class);
                startActivity(intHome);
                getActivity().finish();
            }
        });

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intHome = new Intent(mContext, MainFragment.class);
                startActivity(intHome);
                getActivity().finish();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }

    @Override
    public void onPause() {
        // Stops the one-second polling when the screen pauses. onResume only calls super, so
        // polling starts again only when onCreateView runs again.
        if (!isDetached()) {
            stopRepeatingTask();
        }
        super.onPause();
    }

    void startRepeatingTask() {
        // Calls run directly rather than posting, so the first read of preferences happens
        // synchronously on the calling thread.
        calendarUpdater.run();
    }

    void stopRepeatingTask() {
        // Removes any pending post of the updater. A run already in progress can still repost once
        // before the next call.
        handler.removeCallbacks(calendarUpdater);
    }

    @Override
    public void onDestroy() {
        // Stops polling here only when the fragment is not resumed, which covers the case where
        // onPause did not stop it.
        if (!isResumed()) {
            stopRepeatingTask();
        }
        super.onDestroy();
    }

    /**
     * Posts the customer id and parses the reply. Status "True" (exact case) appends one
     * AddressModel per element of "data" and calls setupAdapter. "False" in any case shows the
     * server message and switches the submit button to "Add Address". A JSON parse failure or a
     * network error dismisses the progress dialog.
     */
    private void getAddress() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);

        RequestQueue queue = getRequestQueue();
        String url = "https://shop.example/api_ecom/get_address";
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONObject objectOne = new JSONObject(response);
                            Log.e("person", String.valueOf(objectOne));
                            Status = objectOne.getString("status");
                            Log.i("name", Status);
                            Messages = objectOne.getString("messages");
                            if (Status.equals("True")) {
                                customProgressDialogue.dismiss();
                                JSONArray jsonArray_data = objectOne.getJSONArray("data");
                                try {

                                    for (int i = 0; i < jsonArray_data.length(); i++) {
                                        JSONObject jsonobject2 = jsonArray_data.getJSONObject(i);

                                        AddressModel model = new AddressModel();
                                        model.setAddressID(jsonobject2.getString("AddressID"));
                                        model.setAddressName(jsonobject2.getString("AddressName"));
                                        model.setAddressFull(jsonobject2.getString("AddressFull"));
                                        model.setAddressCity(jsonobject2.getString("AddressCity"));
                                        model.setAddressPincode(jsonobject2.getString("AddressPincode"));
                                        model.setAddressState(jsonobject2.getString("AddressState"));
                                        model.setAddressLatitude(jsonobject2.getString("AddressLatitude"));
                                        model.setAddressLongitude(jsonobject2.getString("AddressLongitude"));
                                        // Appends to the existing list. Addresses from an earlier
                                        // call in the same view lifetime stay in place, because
                                        // onCreateView is the only place that resets it.
                                        addressList.add(model);

                                    }

                                    setupAdapter();

                                } catch (NullPointerException e) {
                                    e.printStackTrace();

                                }
                            } else if (Status.equalsIgnoreCase("False")) {
                                Toast.makeText(mContext, "" + Messages, Toast.LENGTH_SHORT).show();
                                customProgressDialogue.dismiss();
                                submit_btn.setText("Add Address");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            customProgressDialogue.dismiss();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                        customProgressDialogue.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("CustomrtID", customerId);
                return params;
            }
        };
        // Initial timeout of 10000 ms, one retry, and a backoff multiplier of 1, so the retry
        // waits the same 10 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        queue.add(stringRequest);

    }

    /**
     * Lazily creates the shared queue from the application context, so it does not hold on to this
     * fragment's activity.
     */
    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return sRequestQueue;
    }

    private void setupAdapter() {
        // Skips binding when the fragment is no longer attached, which can happen when a reply
        // arrives after the user left the screen.
        if (getActivity() != null) {
            rvAdapter2 = new UserAddressListAdapter(mContext, addressList,"cart");
            recyclerView.setAdapter(rvAdapter2);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }


        }
    }

    private void setupAdapter1() {
        if (getActivity() != null) {
            // Builds a new adapter over the same imageList on every pick rather than notifying the
            // old one.
            imageAdapter = new NewImageAdapter(mContext, imageList);
            recyclerview_img_list.setAdapter(imageAdapter);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }


        }
    }

    /**
     * Sends an order with every monetary field set to "0", the selected address, the note text,
     * the given MreqFlag and every picked image. Status "True" clears the local product table and
     * opens fragmentOrderSubmitted with the returned "order_id". Any other "False", a parse error
     * or a network error shows an error toast.
     */
    private void AddOrder(String MreqFlag) {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        RequestQueue queue = getRequestQueue();
        String url = "https://shop.example/api_ecom/add_new_order";
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONObject objectOne = new JSONObject(response);
                            Log.e("person", String.valueOf(objectOne));
                            Status = objectOne.getString("status");
                            Messages = objectOne.getString("messages");
                            if (Status.equals("True")) {
                                customProgressDialogue.dismiss();
                                database = dbHandler.getReadableDatabase();
                                // Removes every row of the local product table once the server
                                // accepts the order.
                                database.execSQL("delete from product;");
                                selectedFragmentNav = new fragmentOrderSubmitted();
                                // The server's "order_id" is passed on to the next screen under
                                // the key "order_no" by CallFragment1.
                                CallFragment1(selectedFragmentNav, objectOne.getString("order_id"));

                            } else if (Status.equalsIgnoreCase("False")) {
                                customProgressDialogue.dismiss();
                                FancyToast.makeText(mContext, "Network Error", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            customProgressDialogue.dismiss();
                            FancyToast.makeText(mContext, "Network Error", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        customProgressDialogue.dismiss();
                        FancyToast.makeText(mContext, "Network Error" + error.getMessage(), Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID", customerId);
                params.put("AddressID", address_id);
                // Read when Volley builds the body, so it captures whatever text the note field
                // holds at send time.
                params.put("OrderNote", order_note.getText().toString());
                params.put("OrderAmount", "0");
                params.put("MreqFlag", MreqFlag);
                params.put("DeviceType", "Android");
                params.put("DeliveryCharges", "0");
                params.put("coins", "0");
                params.put("wallet", "0");
                params.put("coins_consume", "0");
                params.put("payable_amount", "0");
                // each picked prescription image is sent base64-encoded
                for (int i = 0; i < imageList.size(); i++) {
                    Bitmap bitmap = null;
                    try {
                        // Volley calls getParams when it writes the body, so every image is
                        // decoded, scaled to at most 500 px, PNG-compressed and base64-encoded at
                        // send time.
                        bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(),
                                imageList.get(i));
                        Bitmap resized = getResizedBitmap(bitmap, 500);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        resized.compress(Bitmap.CompressFormat.PNG, 90, stream);
                        byte[] byteArrayImage = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                        // An image whose decode throws IOException is skipped. For example, if
                        // only the second of three fails, the body holds prescription[0] and
                        // prescription[2].
                        params.put("prescription[" + i + "]", encodedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return params;
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<String, String>();
                headers.put("Content-Type","application/x-www-form-urlencoded");
                return headers;
            }

        };
        // Initial timeout of 0 with one retry and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        queue.add(stringRequest);
    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. For example,
     * 2000x1000 gives ratio 2.0, so 500x250. 1000x2000 gives ratio 0.5, so 250x500. A square falls
     * into the else branch, so 800x800 becomes 500x500. Smaller images are enlarged: 300x200 gives
     * 500x333.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            // The int cast truncates, so 500 / 1.5 = 333.33 becomes a height of 333.
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    private void CallFragment1(Fragment fragment, String order_id) {
        // Uses the activity's support fragment manager, so it still needs mContext to be the
        // hosting AppCompatActivity when the order reply arrives.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("order_no", order_id);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }
    /**
     * The add-address screen gets the chosen mode under "status" ("1" manual, "2" location) and is
     * told it was opened from "prescription".
     */
    private void CallFragment2(Fragment fragment, String flag) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("status", flag);
        bundle.putString("page_name", "prescription");
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker launched with code 101. Cancelled picks fall through silently,
        // and RESULT_ERROR from any request shows a toast.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();
            try {
                // The URI is added only after it decodes and scales without throwing, so an
                // unreadable image never enters imageList.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        mContext.getContentResolver(),
                        uri);
                Bitmap resized = getResizedBitmap(bitmap, 500);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.PNG, 90, stream);

                imageList.add(uri);

                setupAdapter1();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }else if (resultCode==ImagePicker.RESULT_ERROR){
            Toast.makeText(mContext, "failed to capture data", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the MediaStore row whose DATA column matches the given path and builds a content
     * URI by appending the row _ID to the external images URI.
     */
    private Uri getUriFromPath(String filePath) {
        long photoId;
        Uri photoUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        // TODO This will break if we have no matching item in the MediaStore.
        Cursor cursor = mContext.getContentResolver().query(photoUri, projection, MediaStore.Images.ImageColumns.DATA + " LIKE ?", new String[] { filePath }, null);
        cursor.moveToFirst();

        // Reads the _ID of the first matching row. When several rows match the LIKE pattern, only
        // the first one is used.
        int columnIndex = cursor.getColumnIndex(projection[0]);
        photoId = cursor.getLong(columnIndex);

        cursor.close();

        return Uri.parse(photoUri.toString() + "/" + photoId);
    }

    /**
     * Returns the DATA column of the first row for the given content URI. The finally block closes
     * the cursor whether the read succeeds or throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            // getColumnIndexOrThrow raises IllegalArgumentException when the provider has no DATA
            // column, rather than returning -1.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    @Override
    public void onResume() {

        super.onResume();

    }
}
