/*
 * Builds the form from the "status" and "page_name" arguments and the stored customerId. For
 * status "2" it fills the fields from the current location at once; otherwise it waits for the
 * user. fillFromLocation stores the coordinates and hands a geocoder lookup to a background
 * executor, which posts the results to the main thread through fill. Saving checks all four fields
 * and a six-character pincode. addAddress then posts them with the checked label and any stored
 * coordinates. A "True" reply stores the address as selected unless the page is "profile", then
 * returns to the caller. latitude and longitude are shared between these paths and stay empty when
 * no location was taken.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.GPSTracker;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that adds a delivery address, typed by hand ("status" "1") or filled from the current
 * location ("status" "2"). "page_name" names the screen that opened it: "cart" (the cart's address
 * sheet), "prescription" (the upload screens) and "saving" (the saving calculator, through
 * GetUserLocationFromSaving) get the new address as the selected one; "profile" (My Addresses) only
 * lists it. Afterwards the form returns to that screen: it pops itself, or finishes the saving
 * host activity.
 */
public class fragmentAddAddressFromCart extends Fragment {

    Context mContext;
    View mView;
    RadioGroup rg_label;
    EditText et_full, et_city, et_pincode, et_state;
    /**
     * latitude and longitude stay empty until a fix is found; addAddress sends them either way.
     */
    String status, page_name, customerId, latitude = "", longitude = "";
    ProgressDialog dialog;
    /**
     * Writes the selected address that the calling screens read after a successful save.
     */
    SessionManager sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_address_from_cart, container, false);
        mContext = getActivity();
        // Absent keys default to a manual form with no page name, but the arguments bundle itself
        // must be present.
        status = getArguments().getString("status", "1");
        page_name = getArguments().getString("page_name", "");
        // Read once here; addAddress sends the value held at creation time.
        customerId = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE).getString("customerId", "");
        sessionManager = new SessionManager(mContext);
        dialog = new ProgressDialog(mContext);

        rg_label = mView.findViewById(R.id.rg_address_label);
        et_full = mView.findViewById(R.id.et_address_full);
        et_city = mView.findViewById(R.id.et_address_city);
        et_pincode = mView.findViewById(R.id.et_address_pincode);
        et_state = mView.findViewById(R.id.et_address_state);

        // The saving flow hosts this form in its own activity, which has no toolbar view or bottom bar.
        if (getActivity() instanceof MainFragment) {
            CustomToolbarTitle();
        }

        // A tap reruns the fill, so a first try made before a fix exists can be repeated.
        mView.findViewById(R.id.btn_current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillFromLocation();
            }
        });
        // Status "2" starts the lookup straight away; "1" or any other value waits for a tap.
        if (status.equals("2")) {
            fillFromLocation();
        }

        mView.findViewById(R.id.btn_save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this order, and only the first empty one is marked. For
                // example, a blank city and a blank state mark just the city.
                for (EditText field : new EditText[]{et_full, et_city, et_pincode, et_state}) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError(mContext.getString(R.string.aad_required));
                        FancyToast.makeText(mContext, mContext.getString(R.string.aad_required), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        return;
                    }
                }
                // Only the length is checked: "123456" passes, while "12345" or "1234567" stop
                // here.
                if (et_pincode.getText().toString().trim().length() != 6) {
                    FancyToast.makeText(mContext, mContext.getString(R.string.aad_pincode_invalid), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    return;
                }
                addAddress();
            }
        });
        return mView;
    }

    /**
     * Keeps the current coordinates and, where the platform geocoder knows the place, fills the
     * address fields from them; whatever it does not know is left for the user.
     */
    private void fillFromLocation() {
        GPSTracker gpsTracker = new GPSTracker(mContext);
        // With location unavailable, the settings prompt is shown and no coordinates are stored.
        if (!gpsTracker.canGetLocation()) {
            gpsTracker.showSettingsAlert();
            return;
        }
        double lat = gpsTracker.getLatitude();
        double lon = gpsTracker.getLongitude();
        // No fix yet: the tracker has asked for one, so a later tap finds it.
        if (lat == 0.0 && lon == 0.0) {
            FancyToast.makeText(mContext, mContext.getString(R.string.ss_txt_fetching_current_location), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return;
        }
        // Stored before the geocoder check, so a save still sends the coordinates when no address
        // text can be found.
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lon);
        if (!Geocoder.isPresent()) {
            return;
        }
        // The EditTexts must be updated on the main thread, hence the main-looper handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The lookup may wait on the network, so it runs off the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one match. SERIAL_EXECUTOR runs tasks one at a time, so
                    // repeated taps queue their lookups rather than overlap.
                    List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(lat, lon, 1);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result leaves the fields as they are.
                            if (addresses != null && !addresses.isEmpty()) {
                                Address address = addresses.get(0);
                                // Any part the geocoder lacks comes back null and fill skips it.
                                // For example, a known city with no postal code leaves the pincode
                                // field untouched.
                                fill(et_full, address.getAddressLine(0));
                                fill(et_city, address.getLocality());
                                fill(et_pincode, address.getPostalCode());
                                fill(et_state, address.getAdminArea());
                            }
                        }
                    });
                } catch (IOException e) {
                    // An IOException only logs; the coordinates stored earlier still go with the
                    // save.
                    e.printStackTrace();
                }
            }
        });
    }

    private void fill(EditText field, String value) {
        if (value != null) {
            field.setText(value);
        }
    }

    private void addAddress() {
        // The label is the checked radio button's text, so the group must have a button checked
        // when saving.
        final String label = ((RadioButton) mView.findViewById(rg_label.getCheckedRadioButtonId())).getText().toString();
        // Captured as finals before the request, so getParams and the reply use exactly the values
        // that were checked.
        final String full = et_full.getText().toString().trim();
        final String city = et_city.getText().toString().trim();
        final String pincode = et_pincode.getText().toString().trim();
        final String state = et_state.getText().toString().trim();

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/add_address", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    // messages is read before status, so a reply without it goes to the catch and
                    // shows no toast.
                    String Messages = jsonObject.getString("messages");
                    if (jsonObject.getString("status").equals("True")) {
                        FancyToast.makeText(mContext, "" + Messages, FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        // The cart, upload and saving screens read the chosen address from these
                        // preferences (the cart and upload screens poll them every second).
                        if (!page_name.equals("profile")) {
                            // Example: full "A", city "B", pincode "123456" and state "C" store
                            // the short form "A, B, 123456", the label, and the long form "A, B,
                            // 123456, C".
                            sessionManager.selectedAddress(jsonObject.getString("AddressID"), full + ", " + city + ", " + pincode,
                                    label, full + ", " + city + ", " + pincode + ", " + state);
                        }
                        // The saving flow hosts this form in an activity of its own, so finishing
                        // that activity returns to the calculator. For other pages this fragment
                        // pops its back stack entry.
                        if (page_name.equals("saving")) {
                            getActivity().finish();
                        } else {
                            getFragmentManager().popBackStack();
                        }
                    } else {
                        FancyToast.makeText(mContext, "" + Messages, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dialog.dismiss();
                FancyToast.makeText(mContext, mContext.getString(R.string.network_issue), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The key names are the ones the add_address endpoint receives, spelled as they
                // stand.
                params.put("CustomrtID", customerId);
                params.put("AddressName", label);
                params.put("AddressFull", full);
                params.put("AddressCity", city);
                params.put("AddressPincode", pincode);
                params.put("AddressState", state);
                params.put("AddressLatitude", latitude);
                params.put("AddressLongitude", longitude);
                return params;
            }
        };
        // No retries after the 10 second timeout, so Volley never posts the same address a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Called only when the host is MainFragment. The back arrow uses the host's back handling, and
     * Home restarts MainFragment and finishes the current activity.
     */
    private void CustomToolbarTitle() {
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigationView.setVisibility(View.GONE);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View customView = LayoutInflater.from(mContext).inflate(R.layout.custom_toolbar_home, null);
        TextView titleBar = customView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.aad_title));

        customView.findViewById(R.id.id_Home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainFragment.class));
                getActivity().finish();
            }
        });
        customView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        actionBar.setCustomView(customView);
    }
}
