/*
 * Shows the signed-in customer's prescription requests in a list, with a WhatsApp chat button and
 * a custom action bar title. GetPrescription posts the customer id read from the "ServiceUser"
 * preferences. It turns the JSON reply into MyPrescription objects and hands them to a new
 * adapter, or else shows a placeholder image instead of the list. The load starts from
 * setUserVisibleHint when the fragment is added, or from onCreateView when the visible hint came
 * earlier. The isLoaded flag is cleared on pause, stop and destroy. One Volley queue is created on
 * first load and stopped in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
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
import com.selmero.genericartmedicine.adapter.MyPrescriptionAdapter;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.config.URLs;
import com.selmero.genericartmedicine.model.MyPrescription;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrescriptionFragment extends Fragment {
    View mView;
    Context mContext;
    ImageView back_arrow,home_id,imageView;
    TextView titleBar;
    private Fragment selectedFragmentNav;
    Button whasapp_chat;
    RecyclerView recyclerView;
    ArrayList<MyPrescription> myPrescriptionArrayList;
    SharedPreferences pref;
    /**
     * Last value given to setUserVisibleHint, kept so onCreateView can start a load that the hint
     * could not start while the fragment was not added.
     */
    private boolean isVisibleToUser;
    /**
     * Set true after each load starts and reset on pause, stop and destroy; only the onCreateView
     * path checks it before loading.
     */
    private boolean isLoaded = false;    private ProgressDialog dialog; //For loading
    /**
     * Status and Messages are overwritten by each response and keep the last reply's values.
     */
    String customerId,Status,Messages;
    LinearLayout linearLayout;
    SessionManager sessionManager;
    /**
     * Created lazily by GetPrescription and shared by every later request until onDestroy stops
     * it.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_prescription, null);
        mContext = getActivity();

        mContext = getActivity();
        findViewById();

        dialog = new ProgressDialog(mContext);
        sessionManager = new SessionManager(mContext);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);

        // Defaults to an empty string when no id is stored, and that empty value is then posted as
        // CustomerID.
        customerId = pref.getString("customerId", "");

        CustomToolbarTitle();

        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myPrescriptionArrayList = new ArrayList<>();

        // This covers a visible hint that arrived before the view, the dialog and the list
        // existed.
        if (isVisibleToUser && !isLoaded) {
            GetPrescription();
            isLoaded = true;
        }

        whasapp_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number or link is read at click time, so a value saved later is still used;
                // it is empty when nothing is stored.
                String whatsappURL= pref.getString("whatsapp","");
                URLs.openWhatsAppConversationUsingUri(mContext,whatsappURL, "");
            }
        });
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // When the fragment is not added, only the flag is stored and onCreateView starts the load
        // later.
        if (isVisibleToUser && isAdded()) {
            GetPrescription();
            isLoaded = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isLoaded = false; // Reset load flag so the prescriptions are fetched again next time
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreated fragment starts with a false flag, so the onCreateView path can load again.
        isLoaded = false;
        // Stopping drops pending callbacks, and clearing the field makes the next GetPrescription
        // build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isLoaded = false;
    }

    /**
     * Must run after mView is inflated, because every lookup searches that layout.
     */
    private void findViewById() {
        whasapp_chat=mView.findViewById(R.id.whasapp_chat);
        recyclerView = mView.findViewById(R.id.recyclerView);
        imageView=mView.findViewById(R.id.imageView);
        linearLayout=mView.findViewById(R.id.linearLayout);

    }
    /**
     * Hides the bottom navigation and puts a custom title view in the action bar. The host
     * activity must be MainFragment, otherwise the casts throw ClassCastException.
     */
    private void CustomToolbarTitle() {

        BottomNavigationView navBar = getActivity().findViewById(R.id.bottom_navigation);
        navBar.setVisibility(View.GONE);

        ActionBar supportActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);

        titleBar.setText(mContext.getString(R.string.request_prescription));


        //Home button returns to the main screen
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a new MainFragment activity and finishes the current one, so back does not
                // return to this screen.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);

    }

    private void GetPrescription() {
        // Clearing first means a reload replaces the old items instead of appending to them.
        myPrescriptionArrayList.clear();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://storefront.example/api_ecom/get_prescription",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObject));
                            Status = jsonObject.getString("status");
                            Log.i("name111", Status);
                            Messages = jsonObject.getString("messages");
                            // This runs only when both "status" and "messages" parse. A missing
                            // key throws first and the catch below closes the dialog.
                            dialog.dismiss();
                            // "True" must match exactly, while "False" ignores case. Any other
                            // status leaves the list and image as they were, apart from the
                            // dismissed dialog.
                            if (Status.equals("True")) {
                                linearLayout.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                // Each element must have all six keys. One missing key jumps to
                                // the catch, which hides the list, including any items already
                                // parsed.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    MyPrescription myPrescription = new MyPrescription();
                                    myPrescription.setPreReqDate(jsonObject1.getString("PreReqDate"));
                                    myPrescription.setPreReqName(jsonObject1.getString("PreReqName"));
                                    myPrescription.setPreReqDisease(jsonObject1.getString("PreReqDisease"));
                                    myPrescription.setPreReqStatus(jsonObject1.getString("PreReqStatus"));
                                    myPrescription.setPath(jsonObject1.getString("path"));
                                    myPrescription.setPreUploadCopy(jsonObject1.getString("PreUploadCopy"));


                                    myPrescriptionArrayList.add(myPrescription);
                                }
                                // A new adapter is built on every successful load instead of
                                // updating the old one.
                                setupRecycler();

                            } else if(Status.equalsIgnoreCase("False")){
                                dialog.dismiss();
                                imageView.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            imageView.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                imageView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                // A fixed text is shown, since Messages may hold an earlier response or be null.
                Toast.makeText(mContext,mContext.getString(R.string.network_issue),Toast.LENGTH_SHORT).show();

            }
        }) {
            // Volley sends these as form fields in the POST body.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("CustomerID", String.valueOf(customerId));
                return params;
            }
        };
        // One retry means a failed attempt is sent again, so the POST can reach the
        // server twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shares the fragment's list with the adapter, so a later clear() in GetPrescription changes
     * the adapter's data too.
     */
    private void setupRecycler() {
        MyPrescriptionAdapter myPrescriptionAdapter = new MyPrescriptionAdapter(mContext, myPrescriptionArrayList);
        recyclerView.setAdapter(myPrescriptionAdapter);

    }


}
