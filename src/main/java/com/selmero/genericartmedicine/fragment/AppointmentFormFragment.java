/*
 * Collects a doctor-appointment request, prefilled with the customer's name, mobile and email from
 * the "ServiceUser" shared preferences, and sends it one of two ways. An offline booking is posted
 * straight to a backend endpoint. An online booking passes the same fields to
 * RazorpayPaymentActivity. Validation gates both routes. Dialog and radio listeners write
 * strGender, str_fimily and strDate, which are later read by Validation, the payment bundle and
 * the request parameters. onCreateView must bind the views before it prefills them or attaches any
 * listener.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.selmero.genericartmedicine.activity.RazorpayPaymentActivity;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentFormFragment extends Fragment {

    View mView;

    Context mContext;
    TextView titleBar;
    ImageView back_arrow, home_id;
    private Fragment selectedFragmentNav;
    SessionManager sessionManager;
    /**
     * Status and Messages hold the "status" and "messages" strings from the last appointment-save
     * response.
     */
    String customerId,Status,Messages;
    private ProgressDialog dialog;
    EditText etReferenceCode,etProblem,etFullname,etEmailAddress,etMobile,etAge,etGender,etAddress,etPincode,
            etAppointmentDate,etDoctorName;
    RadioButton rdMyself,rdFamilyMember,rb_offlineApt,rb_onlineApt;
    /**
     * strGender and str_fimily hold the codes "1" or "2" sent to the backend, and start empty so
     * that Validation rejects the form until a choice is made.
     */
    String strGender="",str_fimily="",str_email="",str_labTest="",docFee;
    TextView onlinePayText;
    Button btnLabTest,btnPay;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private Calendar mcalendar;
    /**
     * Holds the chosen date in yyyy-MM-dd form for the backend, and stays empty until a date is
     * picked.
     */
    String strDate="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_appointment_form, null);
        mContext = getActivity();
        mContext = getActivity();

        // Binds every view field first, because the prefill calls and listeners below dereference
        // them.
        findViewById();
        dialog = new ProgressDialog(mContext);
        sessionManager = new SessionManager(mContext);
        // Reads the customer profile and doctor fee from the "ServiceUser" preferences, and each
        // missing key falls back to an empty string.
        SharedPreferences prefs = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = prefs.getString("customerId", "");
        docFee = prefs.getString("doc fee", "");
        CustomToolbarTitle();
        etFullname.setText(prefs.getString("CustomerName",""));
        etMobile.setText(prefs.getString("CustomerMobile",""));
        etEmailAddress.setText(prefs.getString("CustomerEmail",""));
        // Online booking starts selected, but the two buttons only swap visibility when one of the
        // radio buttons below is clicked.
        rb_onlineApt.setChecked(true);
        // Appends the fee and "/-" to the label, so a stored fee of "500" ends the text with
        // "500/-". An absent fee leaves only the label followed by "/-".
        onlinePayText.setText(mContext.getString(R.string.book_online_appointment)+docFee+"/-");

        // The myself and family buttons are kept mutually exclusive by hand, and the one left
        // checked decides str_fimily: "1" for myself, "2" for a family member.
        rdMyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rdMyself.isChecked()) {
                    rdMyself.setChecked(true);
                    rdFamilyMember.setChecked(false);
                    str_fimily="1";
                }
                else {
                    rdMyself.setChecked(false);
                    rdFamilyMember.setChecked(true);
                    str_fimily="2";
                }
                Log.e("checkFamily",str_fimily);
            }
        });

        rdFamilyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rdFamilyMember.isChecked()) {
                    rdMyself.setChecked(false);
                    rdFamilyMember.setChecked(true);
                    str_fimily="2";
                }
                else {
                    rdMyself.setChecked(true);
                    rdFamilyMember.setChecked(false);
                    str_fimily="1";
                }
                Log.e("checkFamily",str_fimily);
            }
        });

        etGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gender comes from a two-item picker instead of typing: "Male" maps to code "1"
                // and "Female" to "2", while the field shows the word.
                final String items[] = {"Male", "Female"};
                AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                ab.setTitle("Select Gender");
                ab.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etGender.setText(items[which]);
                        if(items[which].equals("Male")){
                            strGender="1";
                        }else{
                            strGender="2";
                        }
                    }
                });
                ab.create().show();
            }
        });

        mcalendar = Calendar.getInstance();
        // Each pick is written into mcalendar, so the picker opened later starts on the last
        // chosen day instead of today.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                mcalendar.set(Calendar.YEAR, year);
                mcalendar.set(Calendar.MONTH, monthOfYear);
                mcalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        etAppointmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // earliest selectable appointment is tomorrow
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.DATE,1);
                // The dialog opens on mcalendar's date, which is today on first use. The minimum
                // set below moves the selectable range to start from tomorrow.
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, mcalendar.get(Calendar.YEAR),
                        mcalendar.get(Calendar.MONTH), mcalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                dialog.show();
            }
        });

        // The lab-test button submits the offline booking directly, and only after every
        // Validation check passes.
        btnLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Validation()) {
                    SaveLabTest();
                }
            }
        });

        // Choosing offline shows the direct-submit button and hides the pay button. Choosing
        // online does the reverse, so only one submit path is visible after a choice.
        rb_offlineApt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_onlineApt.setChecked(false);
                btnLabTest.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.GONE);
            }
        });
        rb_onlineApt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_offlineApt.setChecked(false);
                btnLabTest.setVisibility(View.GONE);
                btnPay.setVisibility(View.VISIBLE);
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online booking sends nothing to the server here. It packs the same form fields
                // that SaveLabTest posts into a bundle tagged "appointment" and starts the payment
                // activity with it under "payment details".
                if(Validation()){
                    Bundle bundle = new Bundle();
                    bundle.putString("payment type","appointment");
                    bundle.putString("DocAppDate", strDate);
                    bundle.putString("DocAppFamily", str_fimily);
                    bundle.putString("DocAppName", etFullname.getText().toString());
                    bundle.putString("DocAppAge", etAge.getText().toString());
                    bundle.putString("DocAppGender", strGender);
                    bundle.putString("DocAppMobile", etMobile.getText().toString());
                    bundle.putString("DocAppAddress", etAddress.getText().toString());
                    bundle.putString("DocAppPincode", etPincode.getText().toString());
                    bundle.putString("DocAppEmail", etEmailAddress.getText().toString());
                    bundle.putString("PrevDocName", etDoctorName.getText().toString());
                    bundle.putString("DocAppDesc", etProblem.getText().toString());
                    bundle.putString("reference_code", etReferenceCode.getText().toString());
                    Intent i = new Intent(mContext,RazorpayPaymentActivity.class);
                    i.putExtra("payment details",bundle);
                    mContext.startActivity(i);

                }
            }
        });

        return mView;
    }

    /**
     * Formats the chosen date twice: dd-MM-yyyy for display and yyyy-MM-dd for sending. For
     * example, day 5 with zero-based month index 2 shows "05-03-yyyy" and stores "yyyy-03-05".
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);

        String myFormat1 = "yyyy-MM-dd";
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(myFormat1, Locale.US);

        etAppointmentDate.setText(dateFormat.format(mcalendar.getTime()));
        strDate = dateFormat1.format(mcalendar.getTime());
    }

    private void findViewById() {
        etReferenceCode = mView.findViewById(R.id.etReferenceCode);
        btnLabTest = mView.findViewById(R.id.btnLabTest);
        etProblem = mView.findViewById(R.id.etProblem);
        rdMyself = mView.findViewById(R.id.rdMyself);
        rdFamilyMember = mView.findViewById(R.id.rdFamilyMember);
        etFullname = mView.findViewById(R.id.etFullname);
        etEmailAddress = mView.findViewById(R.id.etEmailAddress);
        etMobile = mView.findViewById(R.id.etMobile);
        etAge = mView.findViewById(R.id.etAge);
        etGender = mView.findViewById(R.id.etGender);
        etAddress = mView.findViewById(R.id.etAddress);
        etPincode = mView.findViewById(R.id.etPincode);
        etAppointmentDate = mView.findViewById(R.id.etAppointmentDate);
        etDoctorName = mView.findViewById(R.id.etDoctorName);
        rb_offlineApt = mView.findViewById(R.id.rb_offlineApt);
        rb_onlineApt = mView.findViewById(R.id.rb_onlineApt);
        btnPay = mView.findViewById(R.id.btnPay);
        onlinePayText = mView.findViewById(R.id.onlinePayText);

    }

    /**
     * Runs the checks in a fixed order. The first failing check shows its toast and returns false,
     * so the user sees one message at a time. Mobile must be exactly 10 characters and pincode
     * exactly 6, checked by length only. Email and reference code are not checked.
     */
    public Boolean Validation() {
        if (TextUtils.isEmpty(str_fimily)) {
            Toast.makeText(mContext, "Select type myself/family", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etFullname.getText().toString())) {
            Toast.makeText(mContext, "Enter your fullname", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etMobile.getText().toString()) || (etMobile.getText().toString().length() != 10)) {
            Toast.makeText(mContext, "Enter your valid mobile number", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etAge.getText().toString())) {
            Toast.makeText(mContext, "Enter your Age", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(strGender)) {
            Toast.makeText(mContext, "Select your gender", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etAddress.getText().toString())) {
            Toast.makeText(mContext, "Enter your address", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etPincode.getText().toString()) || (etPincode.getText().toString().length() != 6)) {
            Toast.makeText(mContext, "Enter valid pincode", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etProblem.getText().toString())) {
            Toast.makeText(mContext, "Enter your problem", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etAppointmentDate.getText().toString())) {
            Toast.makeText(mContext, "Select Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etDoctorName.getText().toString())) {
            Toast.makeText(mContext, "Enter Doctor name", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Hides the host's bottom navigation and replaces the action-bar title with a custom view
     * holding back and home buttons. The casts require the host activity to be MainFragment, or a
     * ClassCastException is thrown.
     */
    private void CustomToolbarTitle() {
        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
        navigation.setVisibility(View.GONE);

        ActionBar supportActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = (ImageView) view.findViewById(R.id.back);
        home_id = (ImageView) view.findViewById(R.id.id_Home);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.appointment_form));
       // Home starts a fresh MainFragment activity and finishes the current one, instead of
       // popping the back stack as the back arrow does.
       home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(view);
    }

    /**
     * Posts the offline appointment form and blocks the UI with a non-cancelable progress dialog
     * until the response or an error arrives. Each call builds its own request queue and stops it
     * in whichever callback runs.
     */
    private void SaveLabTest() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/add_doctor_appointment",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            // The response must be JSON with "status" and "messages". A missing
                            // key throws JSONException, which is caught and closes the dialog
                            // without showing any message.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObject));
                            Status = jsonObject.getString("status");
                            Log.i("name", Status);
                            Messages = jsonObject.getString("messages");
                            dialog.dismiss();
                            // "True" must match exactly, while "False" is compared ignoring case.
                            // Any other status closes the dialog without showing a message.
                            if (Status.equals("True")) {
                                FancyToast.makeText(mContext, "" + Messages, 
                                        Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                // After success, the flow reopens MainFragment with the "jump to"
                                // extra set to 2 and finishes the current activity, so this form
                                // is not left on the back stack.
                                Intent intent = new Intent(mContext, MainFragment.class);
                                intent.putExtra("jump to",2);
                                startActivity(intent);
                                getActivity().finish();
                            } else if (Status.equalsIgnoreCase("False")) {
                                FancyToast.makeText(mContext, "" + Messages, 
                                        Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout after the retries, shows one generic
                // toast and closes the dialog so the form can be submitted again.
                requestQueue.stop();
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("DocAppDate", strDate);
                params.put("DocAppFamily", str_fimily);
                params.put("DocAppName", etFullname.getText().toString());
                params.put("DocAppAge", etAge.getText().toString());
                params.put("DocAppGender", strGender);
                params.put("DocAppMobile", etMobile.getText().toString());
                params.put("DocAppAddress", etAddress.getText().toString());
                params.put("DocAppPincode", etPincode.getText().toString());
                params.put("DocAppEmail", etEmailAddress.getText().toString());
                params.put("PrevDocName", etDoctorName.getText().toString());
                params.put("DocAppDesc", etProblem.getText().toString());
                params.put("reference_code", etReferenceCode.getText().toString());
                // The fixed DeviceType, type and amount entries mark this submission as the
                // offline kind with an empty amount, unlike the payment path, which sends a bundle
                // instead.
                params.put("DeviceType", "Android");
                params.put("type","Ofline");
                params.put("amount","");
                return params;
            }
        };
        // Sets the initial timeout to 10000 ms and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


}
