/*
 * Shows the customer's saved addresses in a bottom sheet, lets them add a new address by GPS or by
 * hand, and submits the stored medicine calculation for one chosen address. On view creation it
 * reads customerId and calcID from the "ServiceUser" preferences and starts a one-second poll that
 * refreshes calcID and address_id from the same file. It then posts for the address list with
 * Volley. The address reply sets the ok button's label, and that label decides what a tap does:
 * open the add-address chooser, or confirm the monthly-requirement choice and post the submission.
 * address_id is assigned only by that poll, so a selection reaches this sheet only once it is
 * stored under "address_id" in the preferences.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.GetUserLocationFromSaving;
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

public class ActionBottomDialogFragmentSaving extends BottomSheetDialogFragment implements View.OnClickListener {
    SharedPreferences pref;
    Context mContext;
    public static final String TAG = "ActionBottomDialog";
    /**
     * Set only when the host activity implements ItemClickListener, and cleared in onDetach.
     */
    private ItemClickListener mListener;
    Button ok_btn;
    TextView cancel;
    ImageView add_button;
    /**
     * Both are filled on each CheckGpsStatus call and are not read anywhere else.
     */
    boolean GpsStatus;
    LocationManager locationManager;
    RecyclerView recyclerView;
    UserAddressListAdapter rvAdapter2;
    Fragment selectedFragment;
    /**
     * The adapter gets this same list object, and getAddress appends parsed entries to it.
     */
    ArrayList<AddressModel> addressList;
    DbHandler dbHandler;
    String customerId;
    SessionManager sessionManager;
    ProgressDialog customProgressDialogue;
    Spinner city_spinner, areaSpinner;
    private Fragment selectedFragmentNav;
    String[] city = {
            "Pune",
    };
    String M_key;
    String api_key, token;
    /**
     * Overwritten by every reply from either request, so they hold only the latest reply's values.
     */
    String Status;
    String Messages;
    LinearLayout main_layout;
    /**
     * Read once in onViewCreated, then refreshed by each poll, and posted as CalcID on submit.
     */
    String calcID = "";
    /**
     * Created in onViewCreated on the main thread, so the poll's delayed posts run there too.
     */
    private Handler handler;
    /**
     * Empty means no address is selected; the ok button refuses to submit while it is empty.
     */
    String address_id = "";


    public static ActionBottomDialogFragmentSaving newInstance() {
        return new ActionBottomDialogFragmentSaving();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog exists, so the bottom-sheet theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(R.layout.action_bottom_from_saving, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // mContext is the host activity; every step below and the poll use it, so it is set first.
        mContext = getActivity();
        findViewById(view);
        // Must exist before startRepeatingTask, because the runnable posts itself to this handler.
        handler = new Handler();
        addressList = new ArrayList<>();
        dbHandler = new DbHandler(mContext);
        sessionManager = new SessionManager(mContext);
        SharedPreferences prf = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = prf.getString("customerId", "");
        calcID = prf.getString("calcID", "");

        // One progress dialog is shared by the address fetch and the submission.
        customProgressDialogue = new ProgressDialog(mContext);


        recyclerView.setHasFixedSize(true);
        // Reads the preferences once right away, then keeps polling every second until onPause.
        startRepeatingTask();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout draws items from bottom to top, so the reply's last address comes first
        // in reading order.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        getAddress();
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These labels are matched by exact text below, so any change here must also be
                // made in the equals check.
                final String[] items = new String[]{"1. Set Location", "2. Set Manually"};

                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Add Address");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("2. Set Manually")) {
                            // The sheet is removed before the activity starts; status "1" selects
                            // the manual path and "2" the GPS path.
                            getFragmentManager().beginTransaction().remove(ActionBottomDialogFragmentSaving.this).commit();
                            Intent in = new Intent(getActivity(), GetUserLocationFromSaving.class);
                            in.putExtra("status", "1");
                            startActivity(in);
                        } else {
                            CheckGpsStatus();

                        }

                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts as state. It is "Add Address" after an empty data array, a
                // "False" status or setButton, and "Submit Data" after a non-empty list.
                if (ok_btn.getText().toString().equalsIgnoreCase("Add Address")) {
                    final String[] items = new String[]{"1. Set Location", "2. Set Manually"};

                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Add Address");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("2. Set Manually")) {
                                getFragmentManager().beginTransaction().remove(ActionBottomDialogFragmentSaving.this).commit();
                                Intent in = new Intent(getActivity(), GetUserLocationFromSaving.class);
                                in.putExtra("status", "1");
                                startActivity(in);
                            } else {
                                CheckGpsStatus();

                            }

                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Stays empty until some screen stores "address_id" in the preferences and the
                    // next poll, within about a second, copies it here.
                    if (address_id.equals("")) {
                        FancyToast.makeText(mContext, "Please Select at least One Address", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    } else {

                        clickMethod();

                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the sheet through a fragment transaction instead of calling
                // dismiss.
                getFragmentManager().beginTransaction().remove(ActionBottomDialogFragmentSaving.this).commit();
            }
        });

    }

    /**
     * Replaces the container with the given fragment, passes page_name "saving" and adds the step
     * to the back stack, using the manager this sheet belongs to.
     */
    private void CallFragment(Fragment selectedFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle args = new Bundle();
        args.putString("page_name", "saving");

        selectedFragment.setArguments(args);
        transaction.replace(R.id.container, selectedFragment).commit();
    }


    /**
     * With GPS on, the sheet is removed and the location screen opens with status "2". With GPS
     * off, only the system location settings open; the sheet stays, and the user must choose again
     * after enabling GPS.
     */
    public void CheckGpsStatus() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (GpsStatus == true) {
            getFragmentManager().beginTransaction().remove(ActionBottomDialogFragmentSaving.this).commit();
            Intent in = new Intent(getActivity(), GetUserLocationFromSaving.class);
            in.putExtra("status", "2");
            startActivity(in);
        } else {

            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

    }


    /**
     * Loads the customer's addresses into addressList. The progress dialog can't be dismissed by
     * the user; only a reply, parsed or not, or a network error closes it. Entries are appended, so
     * the list is only correct for a single call per view.
     */
    private void getAddress() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        // A new queue is made for each call and serves only this request, so both listeners stop
        // it after one reply.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest request = new StringRequest(Request.Method.POST, "https://pharmacy-backend.example/api_ecom/get_address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e("person", String.valueOf(object));

                            Status = object.getString("status");
                            Log.i("name", Status);
                            Messages = object.getString("messages");
                            // Reached only if both "status" and "messages" parse; if either key is
                            // missing, a JSONException skips to the catch below, which also
                            // dismisses.
                            customProgressDialogue.dismiss();

                            // "True" must match exactly, while "False" is compared ignoring case.
                            // Any other status leaves the button label unchanged, with the
                            // progress dialog already dismissed.
                            if (Status.equals("True")) {
                                JSONArray addressArray = object.getJSONArray("data");
                                try {
                                    // Every field is required. A missing key throws a
                                    // JSONException that the inner catch does not handle, so
                                    // entries parsed so far stay in addressList, but no adapter is
                                    // set and the label is not updated.
                                    for (int i = 0; i < addressArray.length(); i++) {
                                        JSONObject jsonObject = addressArray.getJSONObject(i);

                                        AddressModel addressListModel = new AddressModel();
                                        addressListModel.setAddressID(jsonObject.getString("AddressID"));
                                        addressListModel.setAddressName(jsonObject.getString("AddressName"));
                                        addressListModel.setAddressFull(jsonObject.getString("AddressFull"));
                                        addressListModel.setAddressCity(jsonObject.getString("AddressCity"));
                                        addressListModel.setAddressPincode(jsonObject.getString("AddressPincode"));
                                        addressListModel.setAddressState(jsonObject.getString("AddressState"));
                                        addressListModel.setAddressLatitude(jsonObject.getString("AddressLatitude"));
                                        addressListModel.setAddressLongitude(jsonObject.getString("AddressLongitude"));
                                        addressList.add(addressListModel);
                                    }
                                    // Set once after the loop, so the adapter is built with the
                                    // complete parsed list.
                                    setupAdapter();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // For example, "data": [] gives "Add Address", and a two-entry
                                // array gives "Submit Data".
                                if (addressArray.length() == 0) {

                                    ok_btn.setText("Add Address");
                                } else {
                                    ok_btn.setText("Submit Data");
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                        customProgressDialogue.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // customerId is posted as read in onViewCreated and may be "" if the preferences
                // never stored one.
                params.put("CustomrtID", customerId);

                return params;
            }

        };
        // Each attempt times out after 10 s; Volley's default single retry then grows the timeout
        // by the backoff multiplier, from 10000 ms to 20000 ms.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    private void setupAdapter() {
        // getActivity is null once the sheet is detached, so a late reply skips building the
        // adapter.
        if (getActivity() != null) {
            rvAdapter2 = new UserAddressListAdapter(mContext, addressList, "cart");
            recyclerView.setAdapter(rvAdapter2);

        }
    }

    /**
     * Resets the label so that the next ok tap opens the add-address chooser instead of
     * submitting.
     */
    public void setButton() {

        ok_btn.setText("Add Address");
    }

    /**
     * Binds the views from action_bottom_from_saving; it must run before any listener or adapter
     * touches them.
     */
    public void findViewById(View v) {

        recyclerView = v.findViewById(R.id.address_list);

        add_button = v.findViewById(R.id.add_address);
        ok_btn = v.findViewById(R.id.ok_text);
        cancel = v.findViewById(R.id.cancel_btn);
        main_layout = v.findViewById(R.id.main_layout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null.
        if (context instanceof ItemClickListener) {
            mListener = (ItemClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view to be a TextView and mListener to be set; it passes the text
        // along and then closes the sheet.
        TextView tv = (TextView) view;
        mListener.onItemClick(tv.getText().toString());
        dismiss();
    }

    public interface ItemClickListener {
        void onItemClick(String item);
    }

    // Re-reads the stored calculation and selected address every second.
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            // Relies on mContext from onViewCreated; a poll running before that point would have
            // no context.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
            calcID = sharedPreferences.getString("calcID", "");
            address_id = sharedPreferences.getString("address_id", "");
            Log.e("address_id", address_id);
            // Reschedules itself, so the chain ends only when stopRepeatingTask removes the
            // pending post.
            handler.postDelayed(calendarUpdater, 1000);
        }
    };

    @Override
    public void onPause() {
        // Stopped before super.onPause, so no poll fires while the sheet is paused.
        stopRepeatingTask();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the poll, running it at once so the fields are current on return.
        startRepeatingTask();
    }

    void startRepeatingTask() {
        // Runs one poll right away on the calling thread; that run then posts the next one.
        calendarUpdater.run();
    }

    void stopRepeatingTask() {
        // Removes every pending post of calendarUpdater from the handler.
        handler.removeCallbacks(calendarUpdater);
    }

    /**
     * clickMethod passes "1" when the user wants a monthly requirement and "0" otherwise. calcID,
     * customerId and address_id are read from the fields when Volley builds the body, so a poll
     * that runs in between changes what is sent.
     */
    private void AddSubmitMedicine(String flag) {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest request = new StringRequest(Request.Method.POST, "https://pharmacy-backend.example/api_ecom/submit_medicine",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e("person", String.valueOf(object));

                            Status = object.getString("status");
                            Log.i("name", Status);
                            Messages = object.getString("messages");
                            customProgressDialogue.dismiss();

                            // On success the sheet is removed and the location activity opens with
                            // status "success".
                            if (Status.equals("True")) {
                                getFragmentManager().beginTransaction().remove(ActionBottomDialogFragmentSaving.this).commit();
                                Intent in = new Intent(getActivity(), GetUserLocationFromSaving.class);
                                in.putExtra("status", "success");
                                startActivity(in);
                            } else if (Status.equalsIgnoreCase("False")) {
                                Toast.makeText(mContext, "" + Messages, Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            customProgressDialogue.dismiss();
                            // An unparsable reply dismisses the progress dialog and shows the
                            // network_issue string.
                            Toast.makeText(mContext, mContext.getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network error only the progress dialog is closed; no message is
                        // shown.
                        requestQueue.stop();
                        customProgressDialogue.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("CalcID", calcID);
                params.put("FK_CustId", customerId);
                params.put("FK_AddressID", address_id);
                params.put("MreqFlag", flag);


                return params;
            }

        };
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Uses the activity's support fragment manager and passes the given status to the new
     * fragment.
     */
    private void CallFragment1(Fragment selectedFragment, String status) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle args = new Bundle();
        args.putString("status", status);
        selectedFragment.setArguments(args);
        transaction.replace(R.id.container, selectedFragment).commit();
    }

    /**
     * Same as CallFragment1, but with an empty argument bundle.
     */
    private void CallFragment2(Fragment selectedFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle args = new Bundle();

        selectedFragment.setArguments(args);
        transaction.replace(R.id.container, selectedFragment).commit();
    }

    /**
     * Reached only with a non-empty address_id. The dialog cannot be cancelled, and both buttons
     * submit; they differ only in the flag sent.
     */
    private void clickMethod() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setTitle("Thank You..!!");
        sweetAlertDialog.setTitleText("Do you wish save this as monthly requirement?");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The submission starts before this dialog closes, and its progress dialog then
                // shows in its place.
                AddSubmitMedicine("1");
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                AddSubmitMedicine("0");
                sweetAlertDialog.dismiss();

            }
        });
        sweetAlertDialog.show();
    }
}
