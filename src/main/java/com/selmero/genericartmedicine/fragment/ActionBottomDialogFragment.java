/*
 * A bottom sheet that lists the customer's saved addresses and lets them pick one or add a new
 * one. onViewCreated binds the views, reads customerId, sets up a reversed RecyclerView and calls
 * getAddress. getAddress POSTs the id with Volley, fills addressList from "data", and sets
 * ok_btn's text to "Use This Address" or "Add Address". That text then decides what ok_btn does:
 * either open the add-address dialog, or check that a "lable" entry exists in the "ServiceUser"
 * preferences and close the sheet. Adding goes to fragmentAddAddressFromCart with status "1" when
 * entered manually, or "2" through CheckGpsStatus when GPS is on. onClick passes a clicked
 * TextView's text to the ItemClickListener host.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = "ActionBottomDialog";
    Button ok_btn;
    ImageView add_button;
    Context mContext;
    String customerId;
    SharedPreferences pref;
    ArrayList<AddressModel> addressList;
    ProgressDialog customProgressDialogue;
    RecyclerView recyclerView;
    UserAddressListAdapter userAddressList;
    String Status;
    String Messages;
    UserAddressListAdapter rvAdapter2;
    SessionManager sessionManager;
    DbHandler dbHandler;
    private Handler handler;
    TextView cancel;
    Fragment selectedFragment;
    Spinner city_spinner, areaSpinner;
    LinearLayout main_layout;
    String[] city = {"Pune"};
    boolean GpsStatus;
    LocationManager locationManager;
    /**
     * Set in onAttach only when the host context implements ItemClickListener, cleared in
     * onDetach, and called from onClick.
     */
    private ItemClickListener mListener;
    String api_key, M_key, token;


    public static ActionBottomDialogFragment newInstance() {
        return new ActionBottomDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment places the returned view in its own
        // dialog.
        View view = inflater.inflate(R.layout.action_bottom_layout, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is created, for
        // AppBottomSheetDialogTheme to take effect.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup happens here rather than in onCreateView because findViewById needs the view that
        // is passed in.
        mContext = getActivity();
        findViewById(view);

        addressList = new ArrayList<AddressModel>();
        dbHandler = new DbHandler(mContext);
        sessionManager = new SessionManager(mContext);
        // With no stored id, the empty string is what goes out as CustomrtID.
        customerId = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE).getString("customerId", "");
        customProgressDialogue = new ProgressDialog(mContext);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout combined with stack-from-end draws the list from the top with the last
        // item first. For addresses A, B, C, C is at the top and A at the bottom.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Only starts the request; the adapter and the button text are set later, in onResponse.
        getAddress();

        add_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The choice is identified by its exact text in the equals check below, so the two
                // strings have to stay in step.
                String[] items= {"1. Set Location", "2. Set Manually" };
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Add Address");
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if(items[which].equals("2. Set Manually")){
                            // The sheet is removed before the main container is replaced, so it
                            // does not stay over the add-address screen.
                            getFragmentManager().beginTransaction().remove(ActionBottomDialogFragment.this).commit();
                            selectedFragment = new fragmentAddAddressFromCart();
                            // Status "1" marks manual entry; CheckGpsStatus passes "2" for the
                            // location path.
                            CallFragment(selectedFragment, "1");
                        }
                        else{
                            CheckGpsStatus();
                        }

                    }
                });
                //Create and show AlertDialog
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own text holds the state. getAddress sets "Add Address" when the
                // list is empty or the server reports False, and "Use This Address" otherwise.
                // Before a response arrives, the text is whatever the layout gives.
                if (ok_btn.getText().toString().equals("Add Address")){
                    String[] items= {"1. Set Location", "2. Set Manually" };
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Add Address");
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if(items[which].equals("2. Set Manually")){
                                getFragmentManager().beginTransaction().remove(ActionBottomDialogFragment.this).commit();
                                selectedFragment = new fragmentAddAddressFromCart();
                                CallFragment(selectedFragment, "1");
                            }
                            else{
                                CheckGpsStatus();
                            }

                        }
                    });
                    //Create and show AlertDialog
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else {
                    SharedPreferences prefs = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                    // The selection is read from preferences, not from the list. A missing or
                    // empty "lable" counts as no choice, so the sheet stays open with a warning.
                    String address = prefs.getString("lable", "");

                    if (address.equals("")) {
                        FancyToast.makeText(mContext, "Please Select at least One Address", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                    } else {
                        getFragmentManager().beginTransaction().remove(ActionBottomDialogFragment.this).commit();
                    }
                }



            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the sheet without checking whether an address was chosen.
                getFragmentManager().beginTransaction().remove(ActionBottomDialogFragment.this).commit();
            }
        });


     }

    /**
     * The new fragment receives status and page_name "cart" in its bundle, replaces
     * fragment_container, and goes on the back stack.
     */
    private void CallFragment(Fragment fragment, String status) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("page_name", "cart");
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    public void CheckGpsStatus() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //Check gps is enable or not

        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //Check if GPS is turned ON or OFF
        if (GpsStatus == true) {
            getFragmentManager().beginTransaction().remove(ActionBottomDialogFragment.this).commit();
            selectedFragment = new fragmentAddAddressFromCart();
            CallFragment(selectedFragment, "2");
        } else {
            // With GPS off, this opens the system location settings and leaves the sheet open;
            // nothing re-checks on return, so the user has to pick the option again.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    private void getAddress() {
        // The dialog cannot be cancelled, so it blocks input until onResponse or onErrorResponse
        // dismisses it.
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        // A new queue is built for each call, and both callbacks stop it once the single request
        // is answered.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmashop.example/api_ecom/get_address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();

                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonobj));
                            Status = jsonobj.getString("status");
                            Log.i("name", Status);
                            Messages = jsonobj.getString("messages");
                            // Dismissed as soon as status and messages parse; if either key is
                            // missing, the JSONException branch dismisses it instead.
                            customProgressDialogue.dismiss();
                            // "True" must match exactly, while "False" is matched without regard
                            // to case. Any other status leaves the button text unchanged and shows
                            // no message.
                            if (Status.equals("True")) {
                                JSONArray jsonArray = jsonobj.getJSONArray("data");
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsondata = jsonArray.getJSONObject(i);
                                        AddressModel userModel = new AddressModel();
                                        userModel.setAddressID(jsondata.getString("AddressID"));
                                        userModel.setAddressName(jsondata.getString("AddressName"));
                                        userModel.setAddressFull(jsondata.getString("AddressFull"));
                                        userModel.setAddressCity(jsondata.getString("AddressCity"));
                                        userModel.setAddressPincode(jsondata.getString("AddressPincode"));
                                        userModel.setAddressState(jsondata.getString("AddressState"));
                                        userModel.setAddressLatitude(jsondata.getString("AddressLatitude"));
                                        userModel.setAddressLongitude(jsondata.getString("AddressLongitude"));

                                        addressList.add(userModel);
                                    }
                                    // setupAdapter does nothing once getActivity() returns null,
                                    // that is, once the fragment is detached.
                                    setupAdapter();
                                } catch (NullPointerException ignored) {
                                    ignored.printStackTrace();
                                }

                                // An empty data array gives "Add Address"; an array with one entry
                                // gives "Use This Address".
                                if(jsonArray.length() == 0){
                                    setButton();
                                }else{
                                    ok_btn.setText("Use This Address");
                                }
                            } else if (Status.equalsIgnoreCase("False")) {
                                ok_btn.setText("Add Address");
                                Toast.makeText(mContext, "" + Messages, Toast.LENGTH_SHORT).show();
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
                // On a network error, only the dialog is dismissed; the list and the button text
                // are left as they were.
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                customProgressDialogue.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                headers.put("CustomrtID", customerId);
                return headers;
            }
        };
        // Each attempt has a 10000 ms timeout, and each retry grows it by timeout × multiplier.
        // With Volley's default of one retry and a 1.0 multiplier, that is 10 s and then 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void setupAdapter() {
        if (getActivity() != null) {
            // The "cart" tag is passed to the adapter along with the shared addressList.
            rvAdapter2 = new UserAddressListAdapter(mContext, addressList, "cart");
            recyclerView.setAdapter(rvAdapter2);
        }
    }

    public void setButton(){
        ok_btn.setText("Add Address");
    }

    @Override
    public void onClick(View view) {
        // Assumes the clicked view is a TextView; the listener receives its displayed text.
        TextView textView = (TextView) view;
        // Requires that onAttach set mListener, that is, that the host implements
        // ItemClickListener.
        mListener.onItemClick(textView.getText().toString());
        dismiss();
    }

    /**
     * Callback through which the host receives the text chosen in the sheet.
     */
    public interface ItemClickListener {
        void onItemClick(String item);
    }

    public void findViewById(View view) {
        recyclerView = view.findViewById(R.id.address_list);
        add_button = view.findViewById(R.id.add_address);
        ok_btn = view.findViewById(R.id.ok_text);
        cancel = view.findViewById(R.id.cancel_btn);
        main_layout = view.findViewById(R.id.main_layout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is kept; otherwise mListener stays null.
        if (context instanceof ItemClickListener) {
            mListener = (ItemClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the sheet no longer holds a reference to its former host.
        mListener = null;
    }

}
