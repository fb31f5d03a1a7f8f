/*
 * Builds and submits the profile form. onCreate fills the fields from the "ServiceUser"
 * preferences and wires up the date picker and the submit button. The picker keeps the shown date
 * and strDob in step, and a valid submit calls UpdateProfile, which posts the form through a
 * Volley queue. strDob is the one value shared between the picker and the request body; name,
 * e-mail and referral code are read once, when submit is pressed. A "True" reply writes the
 * session through SessionManager and replaces the whole task with MainFragment; any other reply
 * only shows the server's message.
 */
package com.selmero.genericartmedicine.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.shashank.sony.fancytoastlib.FancyToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The profile step after a correct OTP. MobileVarification has stored customerId, AppStatus and
 * whatever customer_info returned; this form shows those values, sends name, e-mail, birth date
 * and the inviter's referral code to customer_update, stores the returned profile and opens
 * MainFragment as a new task, so its sign-in checks see the new state.
 */
public class PersonalInfo extends AppCompatActivity {

    EditText usernameEditText, emailidEditText, dobEditText, referrerCodeEditText;
    Button btnSubmit;
    ProgressDialog dialog;
    RequestQueue queue;
    SessionManager sessionManager;
    /**
     * Status and Messages hold the last reply's "status" and "messages" fields; customerId is read
     * again from preferences on each submit.
     */
    String customerId, Status, Messages;
    /**
     * The birth date as the server takes it, yyyy-MM-dd; empty while none is known.
     */
    String strDob = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    /**
     * dateFormatter is the on-screen dd-MM-yyyy form and dateFormatter1 the server's yyyy-MM-dd
     * form; Locale.US keeps the digits ASCII whatever the device language.
     */
    private SimpleDateFormat dateFormatter, dateFormatter1;
    /**
     * Built once in onCreate and reused for every tap on the date field.
     */
    private DatePickerDialog fromDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        usernameEditText = findViewById(R.id.usernameEditText);
        emailidEditText = findViewById(R.id.emailidEditText);
        dobEditText = findViewById(R.id.dobEditText);
        referrerCodeEditText = findViewById(R.id.referrerCodeEditText);
        btnSubmit = findViewById(R.id.btnSubmit);
        dialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // A new customer's stored values are empty or the text "null", and an unknown birth date
        // is 9999-12-31; those are left empty.
        SharedPreferences pref = getSharedPreferences("ServiceUser", MODE_PRIVATE);
        usernameEditText.setText(known(pref.getString("CustomerName", "")));
        emailidEditText.setText(known(pref.getString("CustomerEmail", "")));
        referrerCodeEditText.setText(pref.getString("referrer code", ""));
        try {
            String dob = known(pref.getString("CustomerDob", ""));
            // Example: "1990-05-17" shows as "17-05-1990" and sets strDob to "1990-05-17";
            // "9999-12-31" or an empty value leaves both empty, so the request sends an empty DOB
            // unless a date is picked.
            if (!dob.equals("") && !dob.startsWith("9999")) {
                Date date = dateFormatter1.parse(dob);
                dobEditText.setText(dateFormatter.format(date));
                strDob = dateFormatter1.format(date);
            }
        } catch (ParseException e) {
            // A stored date not in yyyy-MM-dd form is only logged; the field and strDob stay
            // empty.
            e.printStackTrace();
        }

        // The picker opens on today's date, not on a stored birth date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's month, so (1990, 4, 17) is 17 May,
                // giving "17-05-1990" on screen and "1990-05-17" for the server.
                newDate.set(year, monthOfYear, dayOfMonth);
                dobEditText.setText(dateFormatter.format(newDate.getTime()));
                strDob = dateFormatter1.format(newDate.getTime());
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // No date after today can be chosen.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        dobEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailidEditText.getText().toString().trim();
                // Only name and e-mail are checked, in that order, and only the first failure is
                // reported; birth date and referral code may be empty.
                if (usernameEditText.getText().toString().trim().equals("")) {
                    usernameEditText.setError(getString(R.string.pi_enter_name));
                    FancyToast.makeText(PersonalInfo.this, getString(R.string.pi_enter_name), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                } else if (!email.matches(emailPattern)) {
                    emailidEditText.setError(getString(R.string.pi_enter_email));
                    FancyToast.makeText(PersonalInfo.this, getString(R.string.pi_enter_email), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                } else {
                    UpdateProfile();
                }
            }
        });
    }

    /**
     * Maps null and any letter case of "null" to ""; every other value, blank text included,
     * passes through unchanged.
     */
    private static String known(String value) {
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    /**
     * customer_update, as the profile screen sends it. On "True" the returned profile becomes the
     * session.
     */
    private void UpdateProfile() {
        dialog.show();
        // Not cancelable, so only one of the two response listeners below can close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The form values are captured here as finals for getParams; strDob, by contrast, is read
        // from the field when Volley builds the body.
        final String name = usernameEditText.getText().toString().trim();
        final String email = emailidEditText.getText().toString().trim();
        final String referrerCode = referrerCodeEditText.getText().toString().trim();
        // An absent customerId is sent as an empty CustomrtID.
        customerId = getSharedPreferences("ServiceUser", MODE_PRIVATE).getString("customerId", "");

        // One queue is created on the first submit and reused on later ones.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest strREq = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/customer_update",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        dialog.dismiss();
                        try
                        {
                            // A body that isn't JSON, or that lacks "status" or "messages", throws
                            // into the catch below: the dialog is already gone and nothing is
                            // shown.
                            JSONObject res = new JSONObject(response);
                            Log.e("person", String.valueOf(res));
                            Status = res.getString("status");
                            Messages = res.getString("messages");
                            // Only the exact text "True" counts as success; "true" or anything
                            // else goes to the error toast.
                            if (Status.equals("True"))
                            {
                                JSONObject data = res.getJSONObject("data");
                                // If a field of "data" is missing, the exception comes after
                                // setCustomerId has stored the id but before the profile,
                                // AppStatus or the referral code are written.
                                sessionManager.setCustomerId(data.getString("CustomrtID"));
                                sessionManager.setCustInfo(data.getString("CustomrtID"), data.getString("CustomerName"),
                                        data.getString("CustomerMobile"), data.getString("CustomerEmail"),
                                        data.getString("CustomerPhoto"), data.getString("CustomerDOB"));
                                // Written after the profile, so both are in place before
                                // MainFragment starts.
                                sessionManager.appSatatus(true);
                                // The referral code stored is the one typed in the form, not a
                                // value from the reply.
                                sessionManager.putData("referrer code", referrerCode);

                                Intent intent = new Intent(PersonalInfo.this, MainFragment.class);
                                // Clearing the task removes this screen and everything under it,
                                // so Back from MainFragment leaves the app instead of returning to
                                // this form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                // The form keeps its values, so the user can correct them and
                                // submit again.
                                FancyToast.makeText(PersonalInfo.this, "" + Messages, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        dialog.dismiss();
                        // Timeouts and HTTP errors end here once the retry below has also failed;
                        // the form keeps its values.
                        FancyToast.makeText(PersonalInfo.this, getString(R.string.network_issue), Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Keys are the server's field names, the CustomrtID spelling included; an unpicked
                // date goes as an empty DOB.
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("DOB", strDob);
                map.put("email_id", email);
                map.put("CustomrtID", customerId);
                map.put("referrer_code", referrerCode);
                return map;
            }
        };
        // A 10 s first timeout and one retry; Volley's backoff adds timeout × 1.0, so the retry
        // waits up to 20 s, about 30 s in all before the error listener runs.
        strREq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(strREq);
    }
}
