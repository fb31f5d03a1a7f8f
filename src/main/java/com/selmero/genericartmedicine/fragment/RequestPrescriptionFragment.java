/*
 * Collects a prescription request form and posts it to a remote API. onCreateView inflates the
 * layout, binds the views, fills name and mobile from the "ServiceUser" preferences, and wires the
 * Myself/Family radio pair, the gender picker and the submit button. A submit runs Validation, and
 * SaveLabTest sends the fields with Volley only when every check passes. A blocking progress
 * dialog stays up until the JSON reply or a network error arrives. The choice codes strGender and
 * str_fimily are shared between the listeners, the validator and the request body.
 */
package com.selmero.genericartmedicine.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be MainFragment, because the toolbar code casts getActivity() to it and
 * looks up its bottom_navigation view.
 */
public class RequestPrescriptionFragment extends Fragment {
    View mView;
    Context mContext;
    ImageView home_id;
    TextView titleBar;
    ImageView back_arrow;
    EditText etFullname, etAddress, etMobile, etAge, etGender, etDiesease, etMedicineName;

    Button btnSubmit;
    RadioButton rdMyself, rdFamilyMember;
    /**
     * Gender code sent to the server: "1" for Male, "2" for Female, and empty until a pick is made
     * in the dialog. Validation rejects it while it is empty.
     */
    String strGender = "";
    /**
     * Who the request is for: "1" for the user, "2" for a family member. onCreateView sets it to
     * "1" because Myself starts checked.
     */
    String str_fimily = "";
    String str_email = "";
    String str_labTest = "";
    /**
     * Customer id read from the "ServiceUser" preferences and sent as CustomerID. It is an empty
     * string when no id is saved.
     */
    String customerId, strDate = "";
    private Calendar mcalendar;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private Fragment selectedFragmentNav;
    /**
     * Status and message text of the last server reply, both filled in onResponse.
     */
    String Messages, Status;
    /**
     * Spinner shown for the whole request. Both Volley listeners dismiss it, and so does the JSON
     * parse-error path.
     */
    private ProgressDialog dialog;
    SessionManager sessionManager;


    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        mView = inflater.inflate(R.layout.fragment_request_medicine_form, null);
        mContext = getActivity();

        mContext = getActivity();

        // The views must be bound before the toolbar setup and the prefill below touch them.
        findViewById();
        dialog = new ProgressDialog(mContext);
        sessionManager = new SessionManager(mContext);
        // This one preferences file supplies the customer id and the prefill name and mobile.
        SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");
        CustomToolbarTitle();
        etFullname.setText(pref.getString("CustomerName", ""));
        etMobile.setText(pref.getString("CustomerMobile", ""));
        // Myself starts selected, so the form opens with the user's own name and mobile, and
        // str_fimily starts as "1".
        rdMyself.setChecked(true);
        str_fimily = "1";
        rdMyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two radio buttons are kept in step by hand. Each branch sets one button
                // checked and the other unchecked, and stores the matching code.
                if (rdMyself.isChecked()) {
                    rdMyself.setChecked(true);
                    rdFamilyMember.setChecked(false);
                    str_fimily = "1";
                    // Switching to Myself restores the saved name and mobile and clears gender, so
                    // a gender picked for a family member is not carried over.
                    etFullname.setText(pref.getString("CustomerName", ""));
                    etMobile.setText(pref.getString("CustomerMobile", ""));
                    etGender.setText( "");
                    strGender = "";


                } else {
                    // On an unchecked click this falls back to family member and leaves the fields
                    // as they are.
                    rdMyself.setChecked(false);
                    rdFamilyMember.setChecked(true);
                    str_fimily = "2";
                }
                Log.e("checkFamily", str_fimily);
            }
        });
        rdFamilyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdFamilyMember.isChecked()) {
                    rdMyself.setChecked(false);
                    rdFamilyMember.setChecked(true);
                    str_fimily = "2";
                    // Switching to Family member blanks name, mobile and gender, so the other
                    // person's details must be entered.
                    etFullname.setText("");
                    etMobile.setText("");
                    etGender.setText( "");
                    strGender = "";


                } else {
                    rdMyself.setChecked(true);
                    rdFamilyMember.setChecked(false);
                    str_fimily = "1";
                }
                Log.e("checkFamily", str_fimily);
            }
        });
        etGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String items[] = {"Male", "Female"};

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Dialog Title
                builder.setTitle("Select Gender");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        etGender.setText(items[item]);
                        // Index 0 maps to code "1" and index 1 to "2". For example, tapping Female
                        // sets the field text to Female and strGender to "2".
                        if (items[item].equals("Male")) {
                            strGender = "1";
                        } else {
                            strGender = "2";
                        }
                    }
                });
                builder.create().show();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failing check has already shown its own toast, so nothing more is done here.
                if (Validation()) {
                    SaveLabTest();
                }
            }
        });

        return mView;
    }

    @SuppressLint("SetTextI18n")
    public Boolean Validation() {
        if (TextUtils.isEmpty(str_fimily)) {
            Toast.makeText(mContext, "Select type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etFullname.getText().toString())) {
            Toast.makeText(mContext, "Enter your fullname", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etMobile.getText().toString()) || etMobile.getText().toString().length() != 10) {
            Toast.makeText(mContext, "Enter your valid mobile number", Toast.LENGTH_SHORT).show();
            return false;

        } else if (TextUtils.isEmpty(etAge.getText().toString())) {
            // Age is only checked for being non-empty.
            Toast.makeText(mContext, "Enter your Age", Toast.LENGTH_SHORT).show();
            return false;

        } else if (TextUtils.isEmpty(strGender)) {
            // Gender is checked through strGender, not the field text, so it passes only after a
            // pick in the dialog.
            Toast.makeText(mContext, "Select your gender", Toast.LENGTH_SHORT).show();
            return false;

        }  else if (TextUtils.isEmpty(etDiesease.getText().toString())) {
            Toast.makeText(mContext, "Enter Disease", Toast.LENGTH_SHORT).show();
            return false;

        } else if (TextUtils.isEmpty(etMedicineName.getText().toString())) {
            Toast.makeText(mContext, "Enter Medicine name", Toast.LENGTH_SHORT).show();
            return false;

        }else if (TextUtils.isEmpty(etAddress.getText().toString())) {
            Toast.makeText(mContext, "Enter your address", Toast.LENGTH_SHORT).show();
            return false;

        }


        // Reached only when all eight checks pass.
        return true;
    }

    /**
     * Binds the form views from mView, so it must run after inflation in onCreateView.
     */
    private void findViewById() {
        etFullname = mView.findViewById(R.id.etFullname);
        etAddress = mView.findViewById(R.id.etAddress);
        etMobile = mView.findViewById(R.id.etMobile);
        etAge = mView.findViewById(R.id.etAge);
        etGender = mView.findViewById(R.id.etGender);
        etDiesease = mView.findViewById(R.id.etDiesease);
        etMedicineName = mView.findViewById(R.id.etMedicineName);
        btnSubmit = mView.findViewById(R.id.btnSubmit);
        rdMyself = mView.findViewById(R.id.rdMyself);
        rdFamilyMember = mView.findViewById(R.id.rdFamilyMember);
    }

    /**
     * Hides the bottom navigation bar and replaces the action bar's title with the
     * custom_toolbar_home view, titled for this screen. If getActivity() is not a MainFragment,
     * the cast throws.
     */
    private void CustomToolbarTitle() {
        @SuppressLint({"NewApi", "LocalSuppress"}) BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint({"InflateParams", "LocalSuppress"}) View customView = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = customView.findViewById(R.id.back);
        home_id = customView.findViewById(R.id.id_Home);
        titleBar = customView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.request_prescription));

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home starts MainFragment afresh and finishes the current activity, leaving this
                // screen.
                Intent i = new Intent(mContext, MainFragment.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back hands over to the activity's own back handling, as if the system back key
                // were pressed.
                getActivity().onBackPressed();
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customView);
    }

    /**
     * Sends the validated form as a POST. A fresh RequestQueue is built on each call and stopped
     * by whichever listener runs, so repeated submits never share a queue.
     */
    private void SaveLabTest() {
        // Back presses and outside taps cannot close the spinner, which blocks the form while the
        // request is in flight.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy.example/api_ecom/add_prescription",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops this call's own queue, because its single request has finished.
                        requestQueue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObject));
                            // A reply without "status" or "messages" throws JSONException, which
                            // is handled below by dismissing the dialog.
                            Status = jsonObject.getString("status");
                            Log.i("name", Status);
                            Messages = jsonObject.getString("messages");
                            dialog.dismiss();
                            // "True" must match exactly, while "False" is compared ignoring case.
                            // Any other status, for example "true", closes the spinner with no
                            // toast. On success the host's view_pager moves to its first page.
                            if (Status.equals("True")) {
                                FancyToast.makeText(mContext, Messages + "", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                ((ViewPager) getActivity().findViewById(R.id.view_pager)).setCurrentItem(0);

                            } else if (Status.equalsIgnoreCase("False")) {
                                FancyToast.makeText(mContext, Messages + "", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A timeout or HTTP error also stops the queue and closes the spinner. The
                        // form stays filled for another try.
                        requestQueue.stop();
                        Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("CustomerID", customerId);
                params.put("name", etFullname.getText().toString());
                params.put("age", etAge.getText().toString());
                params.put("gender", strGender);
                params.put("mobile_no", etMobile.getText().toString());
                params.put("medicine", etMedicineName.getText().toString());
                params.put("disease", etDiesease.getText().toString());
                params.put("address", etAddress.getText().toString());
                // PreReqFor carries the "1"/"2" choice from the radio pair.
                params.put("PreReqFor", str_fimily);
                params.put("DeviceType", "Android");


                return params;
            }
        };
        // Each attempt waits 10000 ms. With Volley's defaults of one retry and multiplier 1, a
        // timed-out request is retried once with a 20000 ms wait before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(postRequest);
    }
}
