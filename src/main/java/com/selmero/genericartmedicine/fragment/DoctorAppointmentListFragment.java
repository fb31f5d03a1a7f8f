/*
 * Loads the appointment list once each time the view is created. onCreateView reads the customer's
 * mobile number, shows a blocking progress dialog and posts the number to the appointment list
 * endpoint. The response fills list with AppointmentsModel rows, and setuprecycler then hands them
 * to AppointmentsListAdapter and toggles the no-data image. Back, from either the key or the
 * toolbar arrow, goes through goBack, which chooses between returning to the dashboard and the
 * host's normal back handling. The host must be MainFragment: this screen hides its bottom
 * navigation and opens new screens in its fragment_container.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.selmero.genericartmedicine.adapter.AppointmentsListAdapter;
import com.selmero.genericartmedicine.model.AppointmentsModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the doctor appointments for the mobile number saved in "ServiceUser" preferences, with a
 * pay button for unpaid online ones. The book button and the no-data image open
 * AppointmentFormFragment.
 */
public class DoctorAppointmentListFragment extends Fragment {

    Context mContext;
    View view;
    private ProgressDialog dialog;
    String mobNo;
    /**
     * Filled only by the network response. onCreateView makes a new list each time, so a recreated
     * view does not repeat rows.
     */
    ArrayList<AppointmentsModel> list;
    RecyclerView docAppListrecycler;
    ImageView iv_noData;
    /**
     * Set in CustomToolbarTitle; goBack needs it to select the Home tab.
     */
    BottomNavigationView bottomNavigation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctor_appointment_list, container, false);
        mContext = getActivity();
        // Runs first because it sets bottomNavigation, which later handlers read.
        CustomToolbarTitle();
        dialog = new ProgressDialog(mContext);
        // With the empty default the request is still sent, with an empty mobile_no.
        mobNo = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE).getString("CustomerMobile", "");

        list = new ArrayList<>();
        docAppListrecycler = view.findViewById(R.id.docAppListrecycler);
        iv_noData = view.findViewById(R.id.iv_noData);
        // The call is asynchronous. The recycler has no adapter until the response arrives, and
        // the error path never calls setuprecycler.
        getAppointmentData();

        // One listener is shared by the book button and the no-data image; both open the booking
        // form over this list with a back stack entry.
        View.OnClickListener book = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragment(new AppointmentFormFragment());
            }
        };
        view.findViewById(R.id.addAppontment).setOnClickListener(book);
        iv_noData.setOnClickListener(book);
        return view;
    }

    private void getAppointmentData() {
        dialog.show();
        // The user cannot dismiss the dialog; only the response or error callback closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Each call gets its own queue, and each callback stops it once the single request has
        // finished.
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest request = new StringRequest(Request.Method.POST, "https://pharmacy-backend.example/api_ecom/get_doctor_appointment_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                // The dialog is dismissed before parsing, so it closes even when the body is not
                // valid JSON.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    // Any status but "True" leaves the list empty, so the no-data image shows.
                    if (jsonObject.getString("status").equals("True")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each element of data becomes one model. getString on a missing key
                        // throws, which jumps to the catch and keeps only the rows added so far.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            AppointmentsModel model = new AppointmentsModel();
                            model.setReferenceId(object.getString("DocAppID"));
                            // "yyyy-MM-dd HH:mm:ss": the adapter splits date and time at the space.
                            model.setDateTime(object.getString("DocAppDate"));
                            model.setApplicationFor(object.getString("DocAppName"));
                            // Doc_appont_type is stored twice: once as the application type and
                            // once in its own field.
                            model.setApplicationType(object.getString("Doc_appont_type"));
                            model.setApplicationStatus(object.getString("DocAppStatus"));
                            // A JSON null amount reads as "null", which the adapter takes as no charge.
                            model.setDoc_pay_amount(object.getString("Doc_pay_amount"));
                            model.setDoc_pay_status(object.getString("Doc_pay_status"));
                            model.setDoc_appont_type(object.getString("Doc_appont_type"));
                            list.add(model);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSONException, so a malformed body still shows the rows
                // parsed so far, or the no-data image.
                setuprecycler();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends this map as the form-encoded body of the POST.
                params.put("mobile_no", mobNo);
                return params;
            }
        };
        // Allows 10 seconds per attempt, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void setuprecycler() {
        // A fresh layout manager and adapter are set on each call, with the adapter given the
        // "Doctor Appointment" label.
        docAppListrecycler.setLayoutManager(new LinearLayoutManager(mContext));
        docAppListrecycler.setAdapter(new AppointmentsListAdapter(list, mContext, "Doctor Appointment"));
        // For example, 0 rows shows the no-data image and 3 rows hide it.
        iv_noData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void CallFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Because the transaction is added to the back stack, back from the opened screen returns
        // to this list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Opened through MainFragment's "jump to" 2 (after a booking or a payment) this list is the
     * first screen, with nothing beneath it, so back goes to the dashboard instead of an empty
     * container.
     */
    private void goBack() {
        // Example: opened with "jump to" 2 and at most one back stack entry, the entry is popped
        // and Home is selected. With two entries, or with "jump to" 0, back falls to the activity.
        if (getFragmentManager().getBackStackEntryCount() <= 1 && getActivity().getIntent().getIntExtra("jump to", 0) == 2) {
            getFragmentManager().popBackStack();
            bottomNavigation.setSelectedItemId(R.id.home);
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        // The view must be focusable and focused to get key events. Only the key-up of BACK is
        // consumed, and it is routed through goBack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides the bottom navigation and puts the custom title view in the host's toolbar; the host
     * must be MainFragment.
     */
    private void CustomToolbarTitle() {
        // Hidden here for this screen; goBack selects the Home tab on it when it returns to the
        // dashboard.
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View customView = LayoutInflater.from(mContext).inflate(R.layout.custom_toolbar_home, null);
        TextView titleBar = customView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.DoctorApptFragment));

        // Home starts MainFragment as a new activity and finishes the current one instead of
        // popping fragments.
        customView.findViewById(R.id.id_Home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainFragment.class));
                getActivity().finish();
            }
        });
        // The arrow shares goBack with the back key, so both behave the same way.
        customView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        actionBar.setCustomView(customView);
    }
}
