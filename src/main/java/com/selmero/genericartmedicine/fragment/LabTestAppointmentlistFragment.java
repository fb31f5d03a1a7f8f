/*
 * Lists the current customer's lab test appointments fetched from the backend and lets the user
 * open the booking screen. Creating the view installs a custom toolbar, reads the customer mobile
 * from the ServiceUser preferences and posts it to the appointment list endpoint. The parsed
 * entries fill a RecyclerView, or an empty-state image is shown instead. Both the add button and
 * that image replace this screen with Lab_test_Fragment and push the step onto the back stack.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class LabTestAppointmentlistFragment extends Fragment {

    TextView titleBar;
    /**
     * Status and Message hold the status and messages fields of the last response, and mobNo is
     * the customer mobile sent with each request.
     */
    String Status, mobNo, Message;
    SharedPreferences pref;
    Context mContext;
    private ProgressDialog dialog;
    /**
     * The network callback fills this list and then hands it to the adapter. A fresh list is made
     * on each view creation, so coming back through the back stack refetches the data instead of
     * adding duplicates.
     */
    ArrayList<AppointmentsModel> list;
    AppointmentsListAdapter appointmentsListAdapter;
    RecyclerView labAppListrecycler;
    Button addAppontment;
    View view;
    Fragment selectedFragmentNav;
    ImageView iv_noData,back_arrow,home_id;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public LabTestAppointmentlistFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation, and
     * onCreate reads them back.
     */
    public static LabTestAppointmentlistFragment newInstance(String param1, String param2) {
        LabTestAppointmentlistFragment fragment = new LabTestAppointmentlistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the public constructor instead of
        // newInstance, and then mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_lab_test_appointmentlist, container, false);
        mContext =getActivity();
        // mContext must be set before this call because the toolbar setup, the progress dialog and
        // the preferences lookup all use it.
        CustomToolbarTitle();
        dialog = new ProgressDialog(mContext);

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // When no mobile is stored, the default empty string is sent as mobile_no.
        mobNo = pref.getString("CustomerMobile", "");

        list=new ArrayList<>();
        labAppListrecycler=view.findViewById(R.id.labAppListrecycler);
        addAppontment=view.findViewById(R.id.addAppontment);
        iv_noData=view.findViewById(R.id.iv_noData);

        // The result arrives later on the main thread, so the recycler and the empty-state image
        // must already be looked up above.
        getRecentAppointmentData();

        addAppontment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFragmentNav = new Lab_test_Fragment();
                CallFragment(selectedFragmentNav);
            }
        });

        iv_noData.setOnClickListener(view -> {
            selectedFragmentNav = new Lab_test_Fragment();
            CallFragment(selectedFragmentNav);
        });
        return view;
    }

    private void getRecentAppointmentData() {

        // The user cannot dismiss the dialog, so every callback path below dismisses it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // A new queue is made for each call and is stopped in both callbacks once its single
        // request has finished.
        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest request = new StringRequest(Request.Method.POST, "https://pharmacy-backend.example/api_ecom/get_lab_appointment_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name", Status);
                    Message = jsonObject.getString("messages");

                    // The status match is exact and case-sensitive. Any other value, such as
                    // "true", leaves the list empty, and setuprecycler then shows the empty-state
                    // image.
                    if (Status.equals("True")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            AppointmentsModel model = new AppointmentsModel();
                            JSONObject object = jsonArray1.getJSONObject(i);
                            Log.d("TAG1", "onResponse: "+object);
                            // Every key is required. A missing one throws JSONException, which
                            // stops the loop, so only entries already added are shown.
                            model.setReferenceId(object.getString("LabAppID"));
                            model.setDateTime(object.getString("LabAppDate"));
                            model.setApplicationFor(object.getString("LabAppName"));
                            model.setTestType(object.getString("FK_LabTestID"));
                            model.setApplicationStatus(object.getString("LabAppStatus"));
                            list.add(model);
                        }
                    }
                    dialog.dismiss();
                    setuprecycler(list);
                }catch (JSONException e) {
                    dialog.dismiss();
                    setuprecycler(list);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure only a toast appears, and the recycler and empty-state
                // image are left untouched.
                queue.stop();
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // Each entry is sent as a POST form field, and mobile_no carries the stored
                // customer mobile.
                params.put("mobile_no", mobNo);
                return params;
            }

        };
        // Each attempt times out after 10000 ms and uses Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
    }

    private void setuprecycler(ArrayList<AppointmentsModel> list) {
        // Each call builds a new adapter, so the list is shown as given, with no incremental
        // updates.
        appointmentsListAdapter=new AppointmentsListAdapter(list,mContext,"Lab Appointment");
        labAppListrecycler.setLayoutManager(new LinearLayoutManager(mContext));
        labAppListrecycler.setHasFixedSize(true);
        labAppListrecycler.setAdapter(appointmentsListAdapter);

        // The empty-state image also opens the booking screen when tapped, and it is visible only
        // when there are no appointments.
        if (list.size()==0){
            iv_noData.setVisibility(View.VISIBLE);
        }else {
            iv_noData.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces whatever is in the activity's fragment_container and records the step on the back
     * stack. Pressing back therefore returns here and runs onCreateView again, which refetches the
     * list.
     */
    private void CallFragment(Fragment selectedFragmentNav) {
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, selectedFragmentNav).commit();
    }

    private void CustomToolbarTitle() {
        // Hides the bottom navigation that Health_Fragment makes visible, and it stays hidden
        // until a screen shows it again.
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigationView.setVisibility(View.GONE);
        AppCompatActivity appCompatActivity = ((MainFragment) getActivity());
        ActionBar actionBr = appCompatActivity.getSupportActionBar();
        // No up arrow is used because the custom view brings its own back and home buttons.
        actionBr.setDisplayHomeAsUpEnabled(false);
        actionBr.setDisplayShowTitleEnabled(false);
        actionBr.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = customView.findViewById(R.id.back);
        home_id = customView.findViewById(R.id.id_Home);

        titleBar = customView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.appointment_list));

        // Home starts a new MainFragment activity and finishes the current one, which drops its
        // fragment back stack.
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Back goes through the activity, so the fragment back stack is popped just as with the
        // system back key.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customView);
    }

}
