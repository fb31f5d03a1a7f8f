/*
 * Shows a form for booking a lab test appointment and submits it to a remote API with Volley.
 * onCreateView pre-fills name, mobile and email from the "ServiceUser" shared preferences and
 * fetches the lab test names with getLabTest. It then wires pickers for gender, date and test that
 * fill the shared string fields strGender, strDate and str_labTest. The submit button runs
 * Validation and, if every check passes, SaveLabTest posts the form. Both network calls share one
 * lazily created request queue and one progress dialog, and both write the Status and Messages
 * fields from their responses.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lab_test_Fragment extends Fragment {
    View mView;
    Context mContext;
    Button btnLabTest;
    ImageView back_arrow, home_id;
    EditText etFullname, etAge, etGender, etMobile, etAddress, etPincode, etEmailAddress, etAppointmentDate, etLabTest, etReferenceCode;
    String strGender = "", str_mobile = "", str_email = "", str_labTest = "", strDate = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    private ProgressDialog dialog;
    SessionManager sessionManager;
    /**
     * Status and Messages are overwritten by whichever of the two responses arrives last.
     */
    String customerId, Status, Messages;
    TextView titleBar;
    private Fragment selectedFragmentNav;
    private Calendar mcalendar;
    private int day;
    private int month;
    private int year;
    /**
     * Lab test names in the order the server returned them; it stays null until a fetch succeeds
     * with status "True".
     */
    String[] labBook;
    private RequestQueue mRequestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViewById below needs mView, and the dialog must exist before getLabTest shows it, so
        // these steps must stay in this order.
        mView = inflater.inflate(R.layout.fragment_lab_test_page, null);
        mContext = getActivity();
        mContext = getActivity();
        findViewById();

        dialog = new ProgressDialog(mContext);
        sessionManager = new SessionManager(mContext);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = sharedPreferences.getString("customerId","");

        CustomToolbarTitle();
        getLabTest();

        etFullname.setText(sharedPreferences.getString("CustomerName",""));
        etMobile.setText(sharedPreferences.getString("CustomerMobile",""));
        etEmailAddress.setText(sharedPreferences.getString("CustomerEmail",""));

        // The gender field is filled only through this picker; Validation checks strGender, not
        // the field's text.
        etGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] items = new String[]{"Male", "Female"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Gender");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        etGender.setText(items[item]);
                        // Male is sent as "1" and Female as "2" in the LabAppGender parameter.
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

        // mcalendar holds the last chosen date and starts at the current moment, so the first
        // picker opens on today.
        mcalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker reports a zero-based month, matching Calendar.MONTH, so it is stored
                // without adjustment.
                mcalendar.set(Calendar.YEAR, year);
                mcalendar.set(Calendar.MONTH, month);
                mcalendar.set(Calendar.DATE, dayOfMonth);
                updateLabel();
            }
        };

        etAppointmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // earliest selectable date is tomorrow; the picker opens on the last chosen date
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.DATE, 1);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), listener, mcalendar.get(Calendar.YEAR),
                        mcalendar.get(Calendar.MONTH), mcalendar.get(Calendar.DATE));
                datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        etLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Lab Test");
                builder.setItems(labBook, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        etLabTest.setText(labBook[item]);
                                // The one-based position becomes LabTestID; picking the third name
                                // in the list sends "3".
                                str_labTest = String.valueOf(item + 1);
                        Log.e("labTest",str_labTest);
                    }
                });
                builder.create().show();
            }
        });

        btnLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation()) {
                    SaveLabTest();
                }
            }
        });



        return mView;
    }

    /**
     * Checks the fields in form order and stops at the first failure, showing a toast for it and
     * returning false. It returns true only when every check passes.
     */
    public Boolean Validation() {
        if (TextUtils.isEmpty(etFullname.getText().toString())) {
            Toast.makeText(mContext, "Enter your fullname", Toast.LENGTH_SHORT).show();
            return false;
        }  else if (TextUtils.isEmpty(etAge.getText().toString())) {
            Toast.makeText(mContext, "Enter your Age", Toast.LENGTH_SHORT).show();
            return false;
        }

        else if (TextUtils.isEmpty(strGender)) {
            Toast.makeText(mContext, "Select your gender", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etMobile.getText().toString()) || etMobile.getText().toString().length() != 10) {
            Toast.makeText(mContext, "Enter your valid mobile number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString())) {
            Toast.makeText(mContext, "Enter your address", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etPincode.getText().toString()) || etPincode.getText().toString().length() != 6) {
            Toast.makeText(mContext, "Enter valid pincode", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etEmailAddress.getText().toString()) || !etEmailAddress.getText().toString().matches(emailPattern)) {
            Toast.makeText(mContext, "Enter your email address", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etAppointmentDate.getText().toString())) {
            Toast.makeText(mContext, "Select Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etLabTest.getText().toString())) {
            Toast.makeText(mContext, "Select Lab test", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The same date is formatted twice: once for display and once for the request. For example,
     * day 5 of month index 2 shows as "05-03-" followed by the year, while strDate becomes the
     * year followed by "-03-05".
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        String myFormat1 = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1, Locale.US);
        etAppointmentDate.setText(sdf.format(mcalendar.getTime()));
        strDate = sdf1.format(mcalendar.getTime());
    }

    /**
     * Creates the queue on first use and reuses it after that. It is built on the application
     * context, not on the fragment's activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after stopping means any later getRequestQueue call builds a fresh
        // queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Must run after mView is inflated, because each lookup searches that view.
     */
    private void findViewById() {
        btnLabTest = mView.findViewById(R.id.btnLabTest);
        etFullname = mView.findViewById(R.id.etFullname);
        etAge = mView.findViewById(R.id.etAge);
        etGender = mView.findViewById(R.id.etGender);
        etMobile = mView.findViewById(R.id.etMobile);
        etAddress = mView.findViewById(R.id.etAddress);
        etPincode = mView.findViewById(R.id.etPincode);
        etEmailAddress = mView.findViewById(R.id.etEmailAddress);
        etAppointmentDate = mView.findViewById(R.id.etAppointmentDate);
        etLabTest = mView.findViewById(R.id.etLabTest);
        etReferenceCode = mView.findViewById(R.id.etReferenceCode);
    }

    /**
     * Hides the bottom navigation and replaces the action bar's title with a custom view that has
     * its own title, back and home buttons. The host activity must be a MainFragment, because it
     * is cast to that type to reach its support action bar.
     */
    private void CustomToolbarTitle() {
        BottomNavigationView bottomNav = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
        bottomNav.setVisibility(View.GONE);
        ActionBar actionbar = ((MainFragment) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mActionBarView = inflater.inflate(
                R.layout.custom_toolbar_home, null);
        back_arrow = mActionBarView.findViewById(R.id.back);
        home_id = mActionBarView.findViewById(R.id.id_Home);
        titleBar = mActionBarView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.book_lab_test));

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home starts a new MainFragment activity and finishes the current one, instead of
                // popping the back stack.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hands off to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        (((MainFragment) getActivity())).getSupportActionBar().setCustomView(mActionBarView);
    }

    /**
     * Fetches the available lab test names and stores them in labBook for the test picker. The
     * progress dialog cannot be dismissed by the user and stays up until a response or error
     * arrives.
     */
    private void getLabTest() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Calls share one request queue, which is stopped when the fragment is destroyed.
        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/api_ecom/get_lab_test", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    // If "status" or "messages" is missing, getString throws JSONException, and
                    // that catch block is what dismisses the dialog.
                    Status = jsonObject.getString("status");
                    Log.i("name", Status);
                    Messages = jsonObject.getString("messages");
                    dialog.dismiss();

                    // Success requires exactly "True", while failure is matched ignoring case. Any
                    // other status value closes the dialog without showing a message.
                    if (Status.equals("True")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The array is sized to the data list, so each name sits at the index the
                        // test picker later turns into an ID.
                        labBook = new String[jsonArray.length()];
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                String labTestName = jsonObject1.getString("LabTestName");
                                labBook[i] = labTestName;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else if (Status.equalsIgnoreCase("False")) {
                        FancyToast.makeText(mContext, Messages+ "", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<String, String>();
                // This entry is sent as a form field, and it is the only field in this request's
                // body.
                params1.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                return params1;
            }
        };


        int socketTimeout = 10000;//10 seconds
        // The timeout is 10 seconds with one retry. Volley grows the timeout by timeout times the
        // multiplier, so the retry waits 20 seconds, about 30 seconds in total before the error
        // toast.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the validated form as a new lab appointment. On success it returns to the main
     * activity; on a "False" status it stays on the form and shows the server's message.
     */
    private void SaveLabTest() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RequestQueue requestQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/api_ecom/add_lab_appointment", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name", Status);
                    Messages = jsonObject.getString("messages");
                    dialog.dismiss();

                    if (Status.equals("True")) {
                        FancyToast.makeText(mContext, Messages+ "", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        // The "jump to" extra with value 3 is read by MainFragment, and
                        // getActivity().finish() then removes this screen.
                        Intent intent = new Intent(mContext, MainFragment.class);
                        intent.putExtra("jump to", 3);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (Status.equalsIgnoreCase("False")) {
                        FancyToast.makeText(mContext, Messages+ "", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    // A response that cannot be parsed is reported with the network-issue text,
                    // not the "Network Error" toast used by the error listener.
                    Toast.makeText(mContext, mContext.getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the field values are read
                // at send time, not when SaveLabTest starts.
                Map<String, String> params1 = new HashMap<>();
                params1.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // strDate is in year-month-day form from updateLabel, not the day-month-year text
                // shown in the field.
                params1.put("LabAppDate", strDate);
                params1.put("LabAppName", etFullname.getText().toString());
                params1.put("LabAppAge", etAge.getText().toString());
                params1.put("LabAppGender", strGender);
                params1.put("LabAppMobile", etMobile.getText().toString());
                params1.put("LabAppAddress", etAddress.getText().toString());
                params1.put("LabAppPincode", etPincode.getText().toString());
                params1.put("LabAppEmail", etEmailAddress.getText().toString());
                params1.put("LabTestID", str_labTest);
                // The reference code is not validated and is sent even when empty.
                params1.put("reference_code", etReferenceCode.getText().toString());
                params1.put("DeviceType", "Android");
                return params1;
            }
        };


        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }
}
