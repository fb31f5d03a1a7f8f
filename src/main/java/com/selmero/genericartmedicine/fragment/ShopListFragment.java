/*
 * Shows shops near a location and lets the customer narrow them by typing. onCreate reads latitude
 * and longitude as strings from the launching intent. A non-zero pair goes straight to
 * ActiveRequest. A missing bundle or a 0.0/0.0 pair opens custom_dialog, which can take a GPS
 * reading and hand over to custom_dialog1, and the two dialogs can pass control back and forth.
 * ActiveRequest posts the coordinates and customer id, fills dataModelArrayList from the reply,
 * and setupRecycler binds that list to the adapter whose filter the search field drives. The lat
 * and lon fields are shared by all these steps, with 0.0 for both meaning no position is known
 * yet.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.ChooseShopLimitOneAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.GPSTracker;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.Choose_Shop_Data_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListFragment extends AppCompatActivity {

    ProgressDialog customProgressDialogue;
    private RecyclerView recyclerView;
    private ChooseShopLimitOneAdapter rvAdapter;
    /**
     * Shop rows parsed from each successful reply; created once in onCreate and only appended to,
     * so rows from repeated requests accumulate in the same list.
     */
    ArrayList<Choose_Shop_Data_Model> dataModelArrayList;
    String Status, Messages;
    /**
     * Progress dialog shown while ActiveRequest's call is in flight; dismissed by the "True" and
     * "False" branches, the JSON catch and the error listener.
     */
    private ProgressDialog dialog;
    /**
     * Progress dialog shown for the fixed three-second wait after a GPS reading, before the next
     * location dialog opens.
     */
    private ProgressDialog dialog1;
    EditText filter;
    ImageView imageView_close;
    String fridstr,latitude,longitude;
    ImageView imageView;
    DbHandler dbHandler;
    SQLiteDatabase database;
    private RequestQueue requestQueue;

    TextView titleBar;
    SessionManager sessionManager;
    SharedPreferences pref;
    /**
     * Read from the "ServiceUser" preferences in onCreate; empty string when none is stored, and
     * sent as is with each shop request.
     */
    String customerId="";
    Handler handler;

    GPSTracker gpsTracker;
    /**
     * Position used for the shop search; both being 0.0 marks "no position yet", tested by
     * onCreate and by both dialog builders and overwritten by GPS readings.
     */
    double lat=0.0,lon=0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop_list);

        handler = new Handler();
        sessionManager = new SessionManager(this);
        dbHandler = new DbHandler(this);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();

        pref = getSharedPreferences("ServiceUser", MODE_PRIVATE);
        customerId = pref.getString("customerId", "");
        customProgressDialogue = new ProgressDialog(this, R.style.TransparentProgressDialog);

        dataModelArrayList = new ArrayList<>();
        dialog = new ProgressDialog(this);
        dialog1 = new ProgressDialog(this);

        //List
        recyclerView = (RecyclerView) findViewById(R.id.recylcerView_choose_shop);
        //Search Product edit text....
        filter = (EditText) findViewById(R.id.search_product);
        //Close Imageview.....
        imageView_close = (ImageView) findViewById(R.id.imageView_close);

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        imageView = (ImageView) findViewById(R.id.datanotfound);
        imageView.setVisibility(View.GONE);

        // The intent carries the position as strings under "finallat" and "finallong", parsed with
        // Double.valueOf; for example "12.5" and "74.25" give lat 12.5 and lon 74.25 and start the
        // request at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            this.lat = Double.valueOf(bundle.getString("finallat"));
            this.lon = Double.valueOf(bundle.getString("finallong"));

            // Only an exact 0.0 pair counts as missing: 0.0 with 74.25 still sends a request,
            // while 0.0 with 0.0 opens the location dialog.
            if (lat==0.0 && lon==0.0) {

                custom_dialog();

            } else {
                ActiveRequest(lat, lon);
            }

        } else {

            custom_dialog();

        }

        //filters the shop list by the text typed into the search field
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (rvAdapter != null) {
                    // The adapter exists only after the first successful reply, so text typed
                    // before then filters nothing and is not reapplied when the list arrives.
                    rvAdapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Posts the position to the shop-by-location endpoint, and Volley hands the reply to these
     * listeners on the main thread. A status of "True" fills and binds the list, and "False" shows
     * the not-found image. The progress dialog stays up until one of the listeners dismisses it.
     */
    private void ActiveRequest(final Double lat,final Double lon) {
        dialog.setMessage("Searching Shops");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        //Volley Code for Getting the List of Shops from Server API after entering Our Location.......
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ShopListFragment.this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api_ecom/get_shop_by_location",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObject));
                            // getString throws JSONException when "status" or "messages" is
                            // absent, which lands in the catch that dismisses the dialog and shows
                            // the network message.
                            Status = jsonObject.getString("status");
                            Log.i("name111", Status);
                            Messages = jsonObject.getString("messages");

                            // The list branch needs status to be exactly "True", while the
                            // not-found branch accepts "False" in any letter case.
                            if (Status.equals("True")) {
                                String favStr=jsonObject.getString("fav_shop");
                                // The favourite shop is saved to the session before any row is
                                // parsed, so it is stored even if a later row fails.
                                sessionManager.favShop(favStr);
                                // Each row must carry all seven keys read below. One missing key
                                // throws and abandons the rest of the array, leaving the rows
                                // added so far in the list without reaching setupRecycler.
                                JSONArray array = jsonObject.getJSONArray("request_data");

                                // The progress dialog is dismissed inside this loop, and again after
                                // it so that it also closes when request_data has no rows.
                                for(int i=0;i<array.length();i++){

                                    JSONObject jsonobject = array.getJSONObject(i);
                                    Choose_Shop_Data_Model choose_shop_data_model = new Choose_Shop_Data_Model();
                                    //Franchaies ID
                                    choose_shop_data_model.setFrId(jsonobject.getString("FranchID"));
                                    //Franchaies FrProposed Name
                                    choose_shop_data_model.setFrProposedName(jsonobject.getString("FranchName"));
                                    //Shop Address
                                    choose_shop_data_model.setFrShopAddress(jsonobject.getString("FranchAddress"));
                                    //Lattitude and Longitude of the shop.....
                                    choose_shop_data_model.setFrLatLong(jsonobject.getString("FranchLatLong"));
                                    //Shop Mobile Number....
                                    choose_shop_data_model.setFrMobile(jsonobject.getString("FranchMobile"));
                                    //Distance from Shop to Our Location....
                                    choose_shop_data_model.setDistance(jsonobject.getString("distance"));
                                    //Favourite status of the shop....
                                    choose_shop_data_model.setFav_status(jsonobject.getString("fav_status"));

                                    dialog.dismiss();
                                    dataModelArrayList.add(choose_shop_data_model);

                                }
                                dialog.dismiss();
                                // An empty request_data still reaches setupRecycler, so the
                                // adapter is bound to the current list while the not-found image
                                // shows.
                                if (array.length() == 0) {
                                    imageView.setVisibility(View.VISIBLE);
                                }

                                // The favourite-shop value is read again and passed to the
                                // adapter; it is the same string saved to the session above.
                                setupRecycler(jsonObject.getString("fav_shop"));

                            } else if(Status.equalsIgnoreCase("False")){
                                //Data Not Found......
                                dialog.dismiss();
                                imageView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(ShopListFragment.this, getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts after the retries run out, HTTP error statuses and connection failures
                // all end here.
                dialog.dismiss();
                // The toast describes the network failure rather than a server message.
                Toast.makeText(ShopListFragment.this, getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST: "lat" and "lang" hold the coordinates as decimal
                // strings, so 12.5 is sent as "12.5", and "CustomrtID" holds the stored customer
                // id; the keys are used as they stand.
                Map<String, String> map = new HashMap<String, String>();
                //Input paramerters...
                map.put("lat", String.valueOf(lat));
                map.put("lang", String.valueOf(lon));
                map.put("CustomrtID", String.valueOf(customerId));
                Log.e("lat_value",String.valueOf(lat));
                Log.e("lat_value1",String.valueOf(lon));
                Log.e("lat_value2",String.valueOf(customerId));
                return map;
            }
        };
        // All three values are Volley's defaults, set explicitly on this request.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }
    /**
     * Builds a new adapter over the shared list on each call, replacing any earlier one, so the
     * search field's filter then works on the newest adapter; favStr is handed over as received.
     */
    private void setupRecycler(String favStr) {
        //Adapter for the shop list Recyclerview......
        rvAdapter = new ChooseShopLimitOneAdapter(ShopListFragment.this, dataModelArrayList,favStr);
        //Set Adapter View
        recyclerView.setAdapter(rvAdapter);
    }

    /**
     * Builds a non-cancellable location dialog whose buttons depend on whether lat and lon are
     * both 0.0 at build time. Search by shop name behaves the same either way. With no position,
     * the detect button reads GPS and moves to custom_dialog1 after three seconds. With a
     * position, the pair is stored in the session, and the detect button requests shops after a
     * connectivity check.
     */
    public void custom_dialog() {

        // This local Dialog hides the field of the same name, so every dismiss inside these
        // listeners closes this location dialog, not the progress dialog.
        final Dialog dialog = new Dialog(ShopListFragment.this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) dialog.findViewById(R.id.custom_dialog);
        ImageView imageView_close = (ImageView) dialog.findViewById(R.id.imageView_close);
        Button btnManuallyEnter_Address = (Button) dialog.findViewById(R.id.customDialogEnterManually);
        Button btnYourLocationDetection = (Button) dialog.findViewById(R.id.customDialogGetLatrLong);
        Button btnSearchByShopName = (Button) dialog.findViewById(R.id.searchByShopName);

        //Search by shop name button....
        btnSearchByShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 0.0 for both coordinates, the same pair that elsewhere means no position,
                // and skips the connectivity check done on the detect paths.
                ActiveRequest(0.0,0.0);
                dialog.dismiss();
            }
        });

        // The branch is fixed when the dialog is built; a GPS reading taken from this dialog does
        // not rebuild it, and the next dialog reads lat and lon afresh.
        if (lat == 0.0 && lon == 0.0) {

            textView.setText(getResources().getString(R.string.ss_alert_dialog_text));

            //If Press on Enter Manually Button...
            btnManuallyEnter_Address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ManuallyAddressFragment fragment = new ManuallyAddressFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // The fragment replaces the view with id container and is added to the back
                    // stack, so the super call in onBackPressed pops it instead of finishing the
                    // activity.
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    dialog.dismiss();
                }
            });

            //If Press On Detect your location Button...
            btnYourLocationDetection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // A new GPSTracker is made on each press; when it cannot get a location it
                    // shows its settings prompt, and lat and lon keep their old values.
                    gpsTracker=new GPSTracker(ShopListFragment.this);
                    if (gpsTracker.canGetLocation()) {
                        // lat and lon are taken at the press itself; the wait below only shows a
                        // progress dialog, and custom_dialog1 then judges these values, offering
                        // another reading if both are 0.0.
                        lat = gpsTracker.getLatitude();
                        lon = gpsTracker.getLongitude();

                        dialog1.setTitle(getResources().getString(R.string.ss_text_connecting));
                        dialog1.setMessage(getResources().getString(R.string.ss_txt_fetching_location));
                        dialog1.show();
                        dialog1.setCancelable(false);
                        dialog1.setCanceledOnTouchOutside(false);
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                dialog1.cancel();
                                custom_dialog1();

                            }
                        };
                        // After 3000 ms the progress dialog is cancelled and custom_dialog1 opens;
                        // the Handler is made in a click listener on the main thread, so the
                        // runnable runs there too.
                        new Handler().postDelayed(runnable,3000);

                    } else {
                        gpsTracker.showSettingsAlert();
                    }

                }
            });

            imageView_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts MainFragment on top without dismissing this dialog or finishing this
                    // activity.
                    Intent intent = new Intent(ShopListFragment.this, MainFragment.class);
                    startActivity(intent);
                }
            });

        } else {

            // A second SessionManager on the same context stores the coordinates as strings as
            // soon as the dialog is built, before any button is pressed.
            SessionManager sessionManager = new SessionManager(ShopListFragment.this);
            sessionManager.lat_lon_pre(String.valueOf(lat), String.valueOf(lon));

            btnManuallyEnter_Address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ManuallyAddressFragment fragment = new ManuallyAddressFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    dialog.dismiss();
                }
            });

            btnYourLocationDetection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                        // Only the request depends on connectivity; the dialog is already
                        // dismissed, so a press while offline leaves just the toast.
                        if (internet_connection()){
                            ActiveRequest(lat,lon);
                        } else{
                            Toast.makeText(ShopListFragment.this, getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                        }
                }
            });

            imageView_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopListFragment.this, MainFragment.class);
                    startActivity(intent);
                }
            });
        }

        dialog.show();
    }

    /**
     * Second location dialog, opened after a GPS reading. With no position, its OK button reads
     * GPS again and after three seconds returns to custom_dialog, so the two dialogs alternate
     * while readings stay at 0.0. With a position, it stores the pair in the session, and OK
     * requests shops when connected. In both branches, Cancel and the close icon start
     * MainFragment.
     */
    private void custom_dialog1(){

        final Dialog dialog =new Dialog(ShopListFragment.this);
        dialog.setContentView(R.layout.custom_dialog1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView=(TextView)dialog.findViewById(R.id.custom_dialog1);
        ImageView imageView_close=(ImageView)dialog.findViewById(R.id.imageView_close1);
        Button btnOk=(Button)dialog.findViewById(R.id.customDialogOk);
        Button btbCancel=(Button)dialog.findViewById(R.id.customDialogCancle);

        if (lat==0.0 && lon==0.0) {
            textView.setText(getResources().getString(R.string.ss_txt_fetching_current_location));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Same reading as custom_dialog's detect button, but the wait ends back in
                    // custom_dialog, which then branches on the new values.
                    gpsTracker = new GPSTracker(ShopListFragment.this);
                    if (gpsTracker.canGetLocation()) {
                        lat = gpsTracker.getLatitude();
                        lon = gpsTracker.getLongitude();

                        dialog1.setTitle(getResources().getString(R.string.ss_text_connecting));
                        dialog1.setMessage(getResources().getString(R.string.ss_txt_fetching_location));
                        dialog1.show();
                        dialog1.setCancelable(false);
                        dialog1.setCanceledOnTouchOutside(false);
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                dialog1.cancel();
                                custom_dialog();
                            }
                        };
                        new Handler().postDelayed(runnable, 3000);
                    } else {
                        gpsTracker.showSettingsAlert();
                    }
                }
            });

            btbCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopListFragment.this, MainFragment.class);
                    startActivity(intent);

                }
            });

            imageView_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopListFragment.this, MainFragment.class);
                    startActivity(intent);
                }
            });

        } else {

            SessionManager sessionManager = new SessionManager(ShopListFragment.this);
            // Stored as soon as this dialog is built, as in custom_dialog.
            sessionManager.lat_lon_pre(String.valueOf(lat), String.valueOf(lon));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Same connectivity check as in custom_dialog before the request is posted.
                    if (internet_connection()) {
                        ActiveRequest(lat, lon);
                    } else {
                        Toast.makeText(ShopListFragment.this, getResources().getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btbCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopListFragment.this, MainFragment.class);
                    startActivity(intent);
                }
            });

            imageView_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShopListFragment.this, MainFragment.class);
                    startActivity(intent);
                }
            });

        }
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // The queue is null when no search was ever started; otherwise its dispatcher threads are
        // stopped along with the activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // MainFragment is started first, then super handles Back: it pops a pushed
        // ManuallyAddressFragment if one is on the back stack, otherwise it finishes this
        // activity.
        Intent intent = new Intent(ShopListFragment.this, MainFragment.class);
        startActivity(intent);

        super.onBackPressed();
    }

    /**
     * Returns true when an active network exists and is connected or still connecting; it does not
     * test whether the server can be reached.
     */
    boolean internet_connection() {
        //Check if connected to internet, output accordingly
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

}
