/*
 * Shows the signed-in customer's saved addresses. When the view is created it hides the activity's
 * bottom navigation, reads the customer id from the "ServiceUser" preferences, installs a custom
 * toolbar and posts that id to the backend's get_address endpoint with Volley. A "True" status
 * fills addressList with AddressModel entries and binds them through UserAddressListAdapter. A
 * "False" status shows the empty-address layout instead. The add button offers a two-item dialog:
 * manual entry opens fragmentAddAddressFromCart with status "1", while location entry first checks
 * the GPS provider and opens the same fragment with status "2" or sends the user to the system
 * location settings.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.selmero.genericartmedicine.adapter.UserAddressListAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.AddressModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFragment extends Fragment {

    View mView;
    Context mContext;
    ArrayList<AddressModel> addressList;
    RecyclerView recyclerView;
    SQLiteDatabase database;
    DbHandler dbHandler;
    RelativeLayout main_layout, counter_layout, notification_counter;
    ImageView back_arrow, home_id;
    TextView titleBar, cart_counter, title_bar_hello, notify_count;
    UserAddressListAdapter rvAdapter2;
    ProgressDialog customProgressDialogue;
    String customerId;
    BottomNavigationView bottomNavigation;
    Fragment selectedFragment;
    private Fragment selectedFragmentNav;
    SessionManager sessionManager;
    SharedPreferences pref;
    Handler handler;
    String Status, Messages, noti_cnt, M_key;
    Button add_address;
    LinearLayout address_lay;
    LocationManager loc;

    LocationManager locationManager;
    boolean GpsStatus;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.layout_address_fragment, null);
        mContext = getActivity();
        findViewById();

        handler = new Handler();

        addressList = new ArrayList<>();
        dbHandler = new DbHandler(mContext);

        /* bottom navigation bar */
        bottomNavigation = ((MainFragment) getActivity()).findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);

        /* Session Manager */
        sessionManager = new SessionManager(mContext);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // The id read here is what getParams sends to the server, so it must be loaded before
        // getAddress runs.
        customerId = pref.getString("customerId", "");

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout plus stack-from-end shows the list in reverse order, so the last address
        // in the server response appears at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        /* database instance, writable|readable */
        dbHandler = new DbHandler(mContext);
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();

        // The dialog is only created here; getAddress shows it, and a reply, the error listener or
        // setupAdapter dismisses it.
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);

        /* Session Manager */
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");

        // The toolbar is set up before the fetch starts. The request runs asynchronously, so this
        // method returns the view before any address is loaded.
        CustomToolbarTitle();
        getAddress();

        add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The branch below matches on this exact label text, so changing the second label
                // without changing the comparison would send every choice to the GPS check.
                final String[] items={"1. Set Location","2. Set Manually"};
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                builder.setTitle("Add Address");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       if(items[which].equals("2. Set Manually")) {
                           selectedFragment = new fragmentAddAddressFromCart();
                           // Status "1" tells the address form it was opened for manual entry;
                           // CheckGpsStatus passes "2" for location entry.
                           CallFragment1(selectedFragment, "1");
                       }
                       else
                       {
                           CheckGpsStatus();
                       }
                    }
                });
                builder.create().show();

            }
        });

        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The root view must be focusable and focused, or it will not receive the key events
            // the listener below handles.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of Back is acted on and consumed. Selecting the Account tab
                    // lets the bottom navigation's own listener switch screens, and every other
                    // key is passed on by returning false.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        bottomNavigation.setSelectedItemId(R.id.Account);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the helper created in onCreateView, which also owns the database handle opened
        // there.
        if (dbHandler != null) {
            dbHandler.close();
        }
    }

    /**
     * Only the GPS provider is checked. If it is off, the user is sent to the location settings
     * screen and no form opens, so they must choose the option again after returning.
     */
    public void CheckGpsStatus(){
        locationManager = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );
        GpsStatus = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);
        if(GpsStatus == true)
        {
            selectedFragment = new fragmentAddAddressFromCart();
            CallFragment1(selectedFragment,"2");

        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

    }

    /* fragment method */
    private void CallFragment(Fragment selectedFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, selectedFragment).commit();
    }
    private void CallFragment1(Fragment selectedFragment,String status){
        // The transaction is added to the back stack, so Back from the address form returns to
        // this list.
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        final Bundle bundle=new Bundle();
        bundle.putString("status", status);
        // page_name "profile" is set for every call, whichever status is passed.
        bundle.putString("page_name", "profile");
        selectedFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, selectedFragment).commit();

    }

    /**
     * Must run after mView is inflated, because each lookup searches that view.
     */
    private void findViewById(){

        recyclerView = mView.findViewById(R.id.address_list);
        main_layout = mView.findViewById(R.id.main_layout);
        add_address=mView.findViewById(R.id.add_address);
        address_lay=mView.findViewById(R.id.address_lay);
    }

    private void CustomToolbarTitle()
    {
        // Replaces the action bar's title with the custom_toolbar_home layout, whose title is set
        // to the "my address" string.
        ActionBar actionBar = ((MainFragment)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Inflate the custom toolbar layout
        LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarLayout = inflater1.inflate(R.layout.custom_toolbar_home, null);

        back_arrow = (ImageView) actionBarLayout.findViewById(R.id.back);
        home_id =(ImageView) actionBarLayout.findViewById(R.id.id_Home);
        titleBar = (TextView) actionBarLayout.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getResources().getString(R.string.ad_my_address));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon starts a new MainFragment activity and finishes the current one,
                // so this screen is left rather than popped.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow defers to the activity's own back handling, which pops the
                // fragment back stack.
                getActivity().onBackPressed();
            }
        });

        ((MainFragment)getActivity()).getSupportActionBar().setCustomView(actionBarLayout);

    }

    /**
     * The progress dialog cannot be dismissed by the user. Any server reply, including an
     * unparsable one, the error listener, or setupAdapter close it.
     */
    private void getAddress() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);

        // A new queue is created for each call and stopped in both listeners once the single
        // request has finished.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/get_address", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {

                    // A body that is not JSON, or one missing "status" or "messages", throws
                    // JSONException, which is caught below and dismisses the dialog.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name", Status);
                    Messages = jsonObject.getString("messages");
                    // "True" must match exactly, while "False" is compared ignoring case. Any
                    // other status only dismisses the dialog and leaves both views as they are.
                    if (Status.equals("True")) {
                            address_lay.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            customProgressDialogue.dismiss();

                        JSONArray Jarray = jsonObject.getJSONArray("data");
                            try {

                                // Each of the eight keys is required. A missing one throws
                                // JSONException, so entries parsed before it remain in
                                // addressList, but setupAdapter is not reached.
                                for (int i = 0; i < Jarray.length(); i++) {
                                    JSONObject object = Jarray.getJSONObject(i);
                                        AddressModel addressModel = new AddressModel();
                                        addressModel.setAddressID(object.getString("AddressID"));
                                        addressModel.setAddressName(object.getString("AddressName"));
                                        addressModel.setAddressFull(object.getString("AddressFull"));
                                        addressModel.setAddressCity(object.getString("AddressCity"));
                                        addressModel.setAddressPincode(object.getString("AddressPincode"));
                                        addressModel.setAddressState(object.getString("AddressState"));
                                        addressModel.setAddressLatitude(object.getString("AddressLatitude"));
                                        addressModel.setAddressLongitude(object.getString("AddressLongitude"));

                                        // The list is appended to and never cleared. It is created
                                        // fresh in onCreateView, so each view build holds one
                                        // response's addresses.
                                        addressList.add(addressModel);

                                }
                            setupAdapter();

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    } else if (Status.equalsIgnoreCase("False")) {
                        address_lay.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        customProgressDialogue.dismiss();
                    } else {
                        customProgressDialogue.dismiss();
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
                requestQueue.stop();
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                customProgressDialogue.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // The customer id is sent as a form parameter under the key "CustomrtID".
                params.put("CustomrtID", customerId);

                return params;
            }
        };

        // Each attempt waits 10 seconds, and the default retry count and backoff multiplier apply
        // before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    private void setupAdapter(){
        // Binding is skipped when the fragment is no longer attached, since the reply may arrive
        // after the user has left the screen.
        if (getActivity() != null) {
            // The "profile" argument selects the adapter's mode for this screen, and the same
            // addressList instance is shared with the adapter.
            rvAdapter2 = new UserAddressListAdapter(mContext, addressList, "profile");
            recyclerView.setAdapter(rvAdapter2);
            if (customProgressDialogue.isShowing()) {
                customProgressDialogue.dismiss();
            }
        }
    }



}
