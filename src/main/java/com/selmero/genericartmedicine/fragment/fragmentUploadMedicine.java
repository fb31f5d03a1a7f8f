/*
 * Lets a signed-in customer attach up to four medicine photos, choose a delivery address and
 * submit them as a zero-amount order. When the view is built it loads the customer's saved
 * addresses from the server into one list. A repeating one-second task re-reads the selected
 * address from shared preferences, and picked images come back through onActivityResult into
 * imageList and a horizontal thumbnail list. The submit button either offers to add an address,
 * when the address fetch reported failure and relabelled it, or, once an address and at least one
 * image exist, asks whether the order is a monthly requirement and posts it with the images
 * Base64-encoded. On success the local product table is cleared and the screen is replaced by a
 * confirmation fragment carrying the returned order id.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class fragmentUploadMedicine extends Fragment {
    Context mContext;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int REQUEST_CODE = 732;
    View mView;
    ProgressDialog customProgressDialogue;
    SessionManager sessionManager;
    DbHandler dbHandler;
    SQLiteDatabase database;
    boolean GpsStatus;
    RecyclerView recyclerView, recyclerview_img_list;
    Button submit_btn;
    TextView titleBar,notes_imp;
    ImageView back_arrow, home_id;
    EditText order_note;
    /**
     * Refreshed every second by calendarUpdater from the "ServiceUser" preferences; address_id is
     * also re-read when submitting and is sent to the server as AddressID, with an empty string
     * meaning no address is selected.
     */
    String str_selectedAddress, str_selectedLabel, address_id;
    UserAddressListAdapter rvAdapter2;
    NewImageAdapter imageAdapter;
    RelativeLayout main_layout;
    Handler handler;
    private RequestQueue mRequestQueue;
    /**
     * Re-reads the three address values from the "ServiceUser" preferences and then reposts itself
     * on handler, so the fields keep following the preferences until stopRepeatingTask removes the
     * pending callback. The first run happens synchronously inside startRepeatingTask, so mContext
     * and handler must already be set at that point.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
            str_selectedAddress = pref.getString("address", "");
            str_selectedLabel = pref.getString("lable", "");
            address_id = pref.getString("address_id", "");

            // Reposting on every run is what keeps the loop going; without it the values would be
            // read once and never again.
            handler.postDelayed(calendarUpdater, 1000);
        }
    };
    Fragment selectedFragment;
    SharedPreferences pref;
    LinearLayout upload_prescription;
    private TextView tvResults;
    private String mParam1;
    private String mParam2;
    private Fragment selectedFragmentNav;
    /**
     * Status and Messages are shared by the getAddress and AddOrder callbacks, so each response
     * overwrites what the previous one left.
     */
    String customerId, Status, Messages;
    ArrayList<AddressModel> addressList;
    int flag = 0;LinearLayoutManager HorizontalLayout ;



    private static final String TAG = fragmentUploadPrecription.class.getSimpleName();
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Content URIs of the picked images, in pick order. Its size caps picking at four, blocks
     * submission while it is zero, and supplies the prescription[i] indices. onCreateView replaces
     * it with an empty list, so a rebuilt view starts with no images.
     */
    public ArrayList<Uri> imageList=new ArrayList<>();


    LocationManager locationManager;

    /**
     * Stores both strings in the argument bundle so they survive re-creation of the fragment;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static fragmentUploadMedicine newInstance(String param1, String param2) {
        fragmentUploadMedicine fragment = new fragmentUploadMedicine();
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

        mView = inflater.inflate(R.layout.fragment_upload_medicine, container, false);
        mContext = getActivity();

        // Must run right after inflation, because every widget is looked up in mView and the
        // recycler and listener setup below uses them.
        findViewById();

        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
        // The host activity must contain R.id.bottom_navigation; if it does not, the lookup
        // returns null and setVisibility throws.
        bottomNavigationView.setVisibility(View.GONE);   //Gone
        // Created before startRepeatingTask, whose first synchronous run posts the next run onto
        // this handler.
        handler = new Handler();
        addressList = new ArrayList<>();
        imageList = new ArrayList<>();

        dbHandler = new DbHandler(mContext);
        sessionManager = new SessionManager(mContext);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");

        recyclerView.setHasFixedSize(true);
        recyclerview_img_list.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview_img_list.setHasFixedSize(true);
        recyclerview_img_list.setNestedScrollingEnabled(false);
        HorizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // This second setLayoutManager replaces the vertical manager set above, so the thumbnails
        // scroll horizontally.
        recyclerview_img_list.setLayoutManager(HorizontalLayout);


        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end places item 0 at the bottom, so the last address in
        // addressList is shown at the top.
        linearLayoutManager2.setReverseLayout(true);
        linearLayoutManager2.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager2);
        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();

        // One progress dialog is shared by getAddress, AddOrder and both adapter setups; each of
        // their result paths dismisses it.
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);

        CustomToolbarTitle();

        startRepeatingTask();
        // Polling starts before the address request so the preference-backed fields are filled
        // even if the request fails.
        getAddress();

        upload_prescription.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens only when CheckSelfPermission returns true; otherwise the click
                // has no further effect here.
                boolean b = CheckSelfPermission.cameraAndStorage((Activity) mContext);

                if (b){

                    // The check allows picking with zero to three images, so the list can reach
                    // exactly four; the result comes back to onActivityResult under request code
                    // 101.
                    if (imageList.size()<4){ImagePicker.with(fragmentUploadMedicine.this)
                            .compress(1024)
                            .maxResultSize( 1080, 1080)
                            .start(101);}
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
                // The mode is chosen by the button label: getAddress sets "Add Address" when the
                // server reports status False, which turns this button into an address-creation
                // entry point.
                if (submit_btn.getText().toString().equalsIgnoreCase("Add Address")) {
                        final String[] items = {"1. Set Location", "2. Set Manually"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Add Address");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Set Manually" opens the add-address fragment with status "1";
                                // the other item goes through CheckGpsStatus, which uses status
                                // "2".
                                if (items[which].equals("2. Set Manually")) {
                                    selectedFragment = new fragmentAddAddressFromCart();
                                    CallFragment2(selectedFragment,"1");
                                } else {
                                    CheckGpsStatus();
                                }
                            }
                        });
                        builder.create().show();


                }
                else {
                    SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                    // Read fresh here instead of relying on the poll, which can be up to a second
                    // behind a selection just made.
                    address_id = pref.getString("address_id", "");

                    // The address is checked before the images, so with neither present only the
                    // address message is shown.
                    if (address_id.equals("")) {
                        FancyToast.makeText(mContext, "Please select Address", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    } else if (imageList.size()==0){
                        FancyToast.makeText(mContext, "Please Upload Prescription", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                    else {
                        clickMethod();
                    }
                }

            }
        });
       // Html.fromHtml renders the "NOTE :" prefix in red and turns the br tag into a line break
       // before the numbered note.
       notes_imp.setText(Html.fromHtml("<font color=\"red\">NOTE : </font>" + "<br>1." + "Medicine photos are Compulsory to Submit your Request!"));
        return mView;

    }

    /**
     * Opens the add-address fragment in location mode only when the GPS provider is enabled;
     * otherwise it sends the user to the system location settings, and the user has to choose the
     * option again after coming back.
     */
    private void CheckGpsStatus() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (GpsStatus == true) {
            selectedFragment = new fragmentAddAddressFromCart();
            CallFragment2(selectedFragment,"2");
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Builds a send-message web link by concatenating the number and text into the query string
     * exactly as given, then opens it with an ACTION_VIEW intent.
     */
    public static void openWhatsAppConversationUsingUri(Context context, String numberWithCountryCode,   String message) {

        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + numberWithCountryCode + "&text=" + message);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);

        context.startActivity(sendIntent);

    }

    /**
     * The answer decides the MreqFlag sent with the order: Yes sends "1", No sends "0". Back
     * presses and outside touches are disabled, so one of the two buttons has to be chosen.
     */
    private void clickMethod() {
        SweetAlertDialog dialog = new SweetAlertDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("Thank You..!!");
        dialog.setTitleText("Do you wish save this as monthly requirement?");
        dialog.setCancelable(false);
        dialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                AddOrder("1");
                sweetAlertDialog.dismiss();
            }
        });
        dialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                AddOrder("0");
                sweetAlertDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces whatever is in fragment_container and records the transaction on the back stack so
     * Back returns here.
     */
    private void CallFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();

    }

    private void findViewById() {

        submit_btn = (Button) mView.findViewById(R.id.submit_btn);
        order_note = (EditText) mView.findViewById(R.id.order_note);
        recyclerView = (RecyclerView) mView.findViewById(R.id.address_list);
        recyclerview_img_list = (RecyclerView) mView.findViewById(R.id.recyclerview_img_list);
        main_layout = (RelativeLayout) mView.findViewById(R.id.main_layout);
        upload_prescription = (LinearLayout) mView.findViewById(R.id.upload_prescription);
        notes_imp=(TextView) mView.findViewById(R.id.notes_imp);


    }

    /**
     * Swaps the host action bar to a custom toolbar view. The activity is cast to MainFragment, so
     * this fragment must be hosted by that activity. Back and home both start a new MainFragment
     * activity and finish the current one instead of popping the fragment back stack.
     */
    private void CustomToolbarTitle() {
        ActionBar cab = ((MainFragment) getActivity()).getSupportActionBar();
        cab.setDisplayHomeAsUpEnabled(false);
        cab.setDisplayShowTitleEnabled(false);
        cab.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = (ImageView) v.findViewById(R.id.back);
        home_id = (ImageView) v.findViewById(R.id.id_Home);
        titleBar = (TextView) v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.upload_medicine));
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MainFragment.class);
                startActivity(i);
                getActivity().finish();

            }
        });
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MainFragment.class);
                startActivity(i);
                getActivity().finish();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);

    }

    @Override
    public void onPause() {
        // Polling stops whenever the fragment leaves the foreground; it is restarted only by
        // onCreateView, not by onResume, so after a pause the address fields refresh only through
        // the submit-time read or a rebuilt view.
        if (!isDetached()) {
            stopRepeatingTask();
        }
        super.onPause();
    }

    void startRepeatingTask() {
        // Runs the task once synchronously; that run then schedules the following ones.
        calendarUpdater.run();
    }

    void stopRepeatingTask() {
        // Removes any pending post of the updater; calling it again when nothing is pending has no
        // effect.
        handler.removeCallbacks(calendarUpdater);
    }

    @Override
    public void onDestroy() {
        // Stops polling if onPause has not already done so, then stops the request queue and drops
        // it so getRequestQueue would build a new one.
        if (!isResumed()) {
            stopRepeatingTask();
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the Volley queue lazily on first use and reuses it for both requests until onDestroy
     * clears it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * Posts the customer id and parses the JSON reply. On status "True" each element of data
     * becomes an AddressModel appended to addressList and setupAdapter shows the list; on a
     * case-insensitive "False" the server message is toasted and the submit button is relabelled.
     * A malformed reply or a transport error shows "Network Error".
     */
    private void getAddress() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/api_ecom/get_address", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObj));
                    Status = jsonObj.getString("status");
                    Log.i("name", Status);
                    Messages = jsonObj.getString("messages");

                    // "True" is matched case-sensitively while "False" below is matched
                    // case-insensitively.
                    if (Status.equals("True")) {
                        customProgressDialogue.dismiss();
                        JSONArray data = jsonObj.getJSONArray("data");

                        try {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject person = data.getJSONObject(i);
                                AddressModel addressModel = new AddressModel();
                                // getString throws JSONException when any field is missing; the
                                // outer catch then reports "Network Error", and addresses already
                                // appended stay in the list without an adapter being attached.
                                addressModel.setAddressID(person.getString("AddressID"));
                                addressModel.setAddressName(person.getString("AddressName"));
                                addressModel.setAddressFull(person.getString("AddressFull"));
                                addressModel.setAddressCity(person.getString("AddressCity"));
                                addressModel.setAddressPincode(person.getString("AddressPincode"));
                                addressModel.setAddressState(person.getString("AddressState"));
                                addressModel.setAddressLatitude(person.getString("AddressLatitude"));
                                addressModel.setAddressLongitude(person.getString("AddressLongitude"));

                                // addressList is only appended to; onCreateView gives it a fresh
                                // empty list before this request runs.
                                addressList.add(addressModel);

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
                    Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                customProgressDialogue.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("CustomrtID", customerId);
                return params;
            }

        };

        int socketTimeout = 10000;//10 seconds
        // A 10 000 ms first timeout with one retry and a backoff multiplier of 1.0: Volley adds
        // timeout × multiplier before retrying, so the second attempt waits 20 000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }

    /**
     * Builds the address adapter in "cart" mode. The getActivity check skips the update when the
     * response arrives after the fragment has been detached.
     */
    private void setupAdapter() {
        if (getActivity() != null) {
            rvAdapter2 = new UserAddressListAdapter(mContext, addressList, "cart");
            recyclerView.setAdapter(rvAdapter2);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }
        }

    }
    /**
     * Builds a new thumbnail adapter over imageList each time an image is added, so the list shows
     * every URI picked so far.
     */
    private void setupAdapter1() {
        if (getActivity() != null) {
            imageAdapter = new NewImageAdapter(mContext, imageList, true);

            recyclerview_img_list.setAdapter(imageAdapter);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }
        }
    }

    /**
     * Sends the order with fixed zero amounts, charges, coins and wallet, plus the note, selected
     * address, monthly flag and every picked image. Only on status "True" does it delete all rows
     * of the local product table and move to the confirmation fragment with the returned order id;
     * a "False" status, bad JSON or a transport error only dismisses the dialog and shows an error
     * toast.
     */
    private void AddOrder(String Flag) {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/api_ecom/add_new_order", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObj));
                    Status = jsonObj.getString("status");
                    Messages = jsonObj.getString("messages");

                    if (Status.equals("True")) {

                        customProgressDialogue.dismiss();
                        database = dbHandler.getReadableDatabase();
                        // The product table is cleared before order_id is read, so a reply without
                        // order_id still empties the table even though the JSONException path then
                        // shows an error instead of navigating.
                        database.execSQL("delete from product;");
                        selectedFragmentNav = new fragmentOrderSubmitted();
                        CallFragment1(selectedFragmentNav, jsonObj.getString("order_id"));

                    } else if (Status.equalsIgnoreCase("False")) {
                        customProgressDialogue.dismiss();
                        FancyToast.makeText(mContext, "Network Error", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    customProgressDialogue.dismiss();
                    FancyToast.makeText(mContext, "Network Error", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customProgressDialogue.dismiss();
                FancyToast.makeText(mContext, "Network Error" + error.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID", customerId);
                params.put("AddressID", address_id);
                params.put("OrderNote", order_note.getText().toString());
                params.put("OrderAmount","0");
                params.put("MreqFlag",Flag);
                params.put("DeviceType","Android");
                params.put("DeliveryCharges", "0");
                params.put("coins", "0");
                params.put("wallet", "0");
                params.put("coins_consume", "0");
                params.put("payable_amount", "0");

                // getParams runs when Volley builds the request body. Each image is decoded,
                // scaled so its longer side is 500 pixels, PNG-encoded and Base64-encoded under
                // prescription[i]. The quality argument has no effect for PNG, which is lossless.
                // An image that throws IOException is skipped without renumbering, so with three
                // images and a failure on the second the keys are prescription[0] and
                // prescription[2].
                for (int i=0; i<imageList.size(); i++) {


                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageList.get(i));

                        Bitmap rescaleImage = getResizedBitmap(bitmap,500);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        rescaleImage.compress(Bitmap.CompressFormat.PNG, 90, baos);
                        byte[] imgBytes = baos.toByteArray();
                        String encodeimage = Base64.encodeToString(imgBytes, Base64.DEFAULT);
                        params.put("prescription["+i+"]", encodeimage);


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // A zero timeout is passed through to the HTTP connection, where zero means wait without
        // limit, so uploads with several encoded images are not cut off by a read timeout.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }


    //method to resize your bitmap
    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Keeps the aspect ratio while forcing the longer side to maxSize. For example, 4000×3000
        // gives a ratio of 1.333, so width becomes 500 and height 375; 3000×4000 gives 0.75, so
        // height becomes 500 and width 375; a square image takes the else branch and becomes
        // 500×500. Images smaller than maxSize are scaled up as well.
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    private void CallFragment1(Fragment fragment, String Order_no) {
        // Uses the activity's support fragment manager, so mContext must be an AppCompatActivity,
        // and hands the order number to the next fragment as "order_no".
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("order_no", Order_no);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();

    }
    /**
     * Passes the chosen mode as "status" ("1" manual, "2" location) and "page_name" set to
     * "prescription" to the add-address fragment.
     */
    private void CallFragment2(Fragment fragment, String status) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("page_name", "prescription");
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only picker results under code 101 that return RESULT_OK are handled; a cancelled pick
        // adds nothing.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

            Uri fileuri = data.getData();
            try {
                // Decoding and scaling here makes an unreadable image throw before its URI is
                // added, so only images that load are listed; the bytes written to baos are not
                // kept, and encoding for upload is redone in AddOrder.
                Bitmap bitmap3 = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri);
                Bitmap rescaleImage = getResizedBitmap(bitmap3,500);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                rescaleImage.compress(Bitmap.CompressFormat.PNG, 90, baos);

                imageList.add(fileuri);
                setupAdapter1();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == 64){
            // error result code reported by the image picker
            Toast.makeText(mContext, "failed to capture data", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Looks up the MediaStore row whose DATA column matches filePath and builds a content URI by
     * appending that row's _ID to the external images URI.
     */
    private Uri getUriFromPath(String filePath) {
        long photoId;
        Uri photoUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        // TODO This will break if we have no matching item in the MediaStore.
        Cursor cursor = mContext.getContentResolver().query(photoUri, projection, MediaStore.Images.ImageColumns.DATA + " LIKE ?", new String[] { filePath }, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        photoId = cursor.getLong(columnIndex);
        cursor.close();
        return Uri.parse(photoUri.toString() + "/" + photoId);
    }
    /**
     * Returns the DATA column of the first row for contentUri; getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is absent, and the finally block closes the cursor
     * on every path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Only defers to the base class; polling is not restarted here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
