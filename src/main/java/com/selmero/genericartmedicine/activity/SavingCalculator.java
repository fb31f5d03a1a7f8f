/*
 * Runs a savings calculator that compares branded and generic medicine prices. Typing in the
 * autocomplete box starts a search two seconds after the last keystroke. Picking a result and
 * entering a quantity posts an add request, and the server's reply fills the calculation list, the
 * totals and a bar graph. The mobile number comes from the "ServiceUser" preferences; if it is
 * empty, a dialog asks for one first. Every request goes through one lazily created Volley queue,
 * shows the one shared progress dialog and overwrites the shared Status and Messages fields.
 */
package com.selmero.genericartmedicine.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.ImageClickListner;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.getAutoCompleteTextviewAdapter;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.fragment.ActionBottomDialogFragment;
import com.selmero.genericartmedicine.fragment.ActionBottomDialogFragmentSaving;
import com.selmero.genericartmedicine.fragment.FragmentCallRequest;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.model.Medicine;
import com.selmero.genericartmedicine.model.SavingMedicine;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ItemClickListener through an empty onItemClick and ImageClickListner through
 * delClick, which only logs. SavingMedicineAdapter's one-argument constructor casts its context to
 * ImageClickListner, so the activity must keep implementing that interface or the constructor
 * throws.
 */
public class SavingCalculator extends AppCompatActivity
        implements ActionBottomDialogFragment.ItemClickListener, ImageClickListner  {

    public static final String TAG = "SavingCalculator";
    /**
     * Overwritten by every response handler of every request, so they only hold the last parsed
     * reply and are not tied to any single request.
     */
    String Status,Messages;
    AutoCompleteTextView autoCompleteTextView;
    getAutoCompleteTextviewAdapter adapter;
    /**
     * Search results for the autocomplete box. getMedicineData clears it before each search, and
     * setupRecycler() clears it after each calculation refresh.
     */
    ArrayList<Medicine> list;
    /**
     * Rows of the current calculation. The three-argument SavingMedicineAdapter keeps this same
     * list object, so clearing it and notifying the adapter empties the visible list at once.
     */
    ArrayList<SavingMedicine> created_List;
    private RecyclerView recyclerView;
    /**
     * Holds only the search request, because its own response listener reads this field to attach
     * TAG; add, delete, SMS and call-me requests use locals.
     */
    StringRequest postRequest;
    RequestQueue queue;
    SavingMedicineAdapter savingMedicineAddedAdapter;
    Button calculateMedicine,getSavingSms;
    /**
     * "0" means no medicine is chosen. It is sent as MedicineRowID, set when a suggestion is
     * picked, and set back to "0" after each successful add or delete. frmobilestr is sent as the
     * customer mobile in every request.
     */
    String Str_MedicineRowID="0",frmobilestr = "",address_id = "";
    LinearLayout callMe,sms_layout;
    TextView saving_total,net_Saving;
    /**
     * One progress dialog shared by all requests. Whichever response arrives first dismisses it,
     * even while another request is still pending.
     */
    private ProgressDialog dialog;
    /**
     * Copied from the last successful add or delete reply as raw strings. brandTotal feeds
     * tv_brandTotal and netSaving feeds getVariableBar and the percent text.
     */
    String savingAmount,netSaving,brandTotal,genericTotal;
    Button proceedEnquiry;
    TextView tv_brandTotal,tv_genericTotal;
    /**
     * findViewById starts brandGraph as INVISIBLE and the five saving images as GONE.
     * getVariableBar switches them according to the saving percentage.
     */
    ImageView brandGraph,savingGraph,savingGraph1,savingGraph2,savingGraph3,savingGraph4;
    SessionManager sessionManager;
    /**
     * Read once in onCreate. An empty value blocks the enquiry button even when AppStatus is true.
     */
    String customerId;

    Handler handler;
    /**
     * Debounce timer for the search box. Each qualifying keystroke replaces it, so only the last
     * one can fire a search.
     */
    CountDownTimer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before findViewById() below, and the views it fills must exist
        // before the recycler and click listeners are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_calculator);
        // Created before any request is started, because every request method and response handler
        // shows or dismisses this dialog.
        dialog = new ProgressDialog(this);
        findViewById();
        sessionManager = new SessionManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Missing keys fall back to "", and the mobile check below treats that as no stored
        // number.
        SharedPreferences sharedPreferences = getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        frmobilestr = sharedPreferences.getString("CustomerMobile","");
        customerId = sharedPreferences.getString("customerId","");

        Log.d("TAG", "onCreate: "+frmobilestr);

        list = new ArrayList<>();
        created_List = new ArrayList<>();

        // Without a number the popup asks for one and goes straight to the quantity dialog. With a
        // number, the current calculation is loaded using row id "0" and quantity "0".
        if(frmobilestr.isEmpty()){
            showingPopup();
        }else {
            // At this moment savingMedicineAddedAdapter is still null; getAddedMedicine checks for
            // that before notifying it.
            getAddedMedicine(Str_MedicineRowID,frmobilestr,"0");
        }

        // The add request is only sent after the quantity dialog is confirmed. getQty reads the
        // chosen row id from the field at confirm time.
        calculateMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getQty(Str_MedicineRowID, frmobilestr);
            }
        });

        // Sends the mobile number held in the field at click time. The SMS row is only visible
        // after a reply that returned at least one calculation row.
        getSavingSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savingSMS(frmobilestr);
            }
        });

        // The one-argument constructor only checks that this activity is an ImageClickListner; the
        // adapter that is actually attached to the recycler is created later in setupRecycler().
        savingMedicineAddedAdapter = new SavingMedicineAdapter(this);

        // AppStatus is re-read from preferences on every click, but customerId is the value
        // captured in onCreate. Both must pass before the bottom sheet is shown.
        proceedEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                Boolean app_flg = sharedPreferences.getBoolean("AppStatus", false );

                if (!customerId.equalsIgnoreCase("") && app_flg) {
                    ActionBottomDialogFragmentSaving addPhotoBottomDialogFragment= ActionBottomDialogFragmentSaving.newInstance();
                    addPhotoBottomDialogFragment.show(getSupportFragmentManager(), "ActionBottomDialog");
                }else {
                    // Otherwise a modal alert is shown. "OK" opens LoginActivity with the extra
                    // "coming from" set to "saving_calculator" and leaves this activity on the
                    // stack; "Later" only closes the alert.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SavingCalculator.this);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setTitle("Alert");
                    sweetAlertDialog.setContentText("Please Login First");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    Intent intent=new Intent(SavingCalculator.this,LoginActivity.class);
                                    intent.putExtra("coming from","saving_calculator");
                                    startActivity(intent);
                                }
                            });
                    sweetAlertDialog.setCancelButton("Later", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            });
                    sweetAlertDialog.show();
                }

            }
        });

        // Opens FragmentCallRequest in compare_container with the mobile number, chosen row id and
        // typed text under the keys "str mobile", "row id" and "auto cmplt txt". The transaction
        // is added to the back stack, which SURVEY_CALL_ME pops on success.
        callMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment hairProductsFragment = new FragmentCallRequest();
                Bundle bundle = new Bundle();
                bundle.putString("str mobile", frmobilestr);
                bundle.putString("row id", Str_MedicineRowID);
                bundle.putString("auto cmplt txt", autoCompleteTextView.getText().toString());
                hairProductsFragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.compare_container, hairProductsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Debounces searching. Each change cancels tagged requests, restarts a two-second timer
        // when the text is longer than one character, and resets the box when it is emptied.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke calls stopRepeatingTask, which cancels tagged requests on the
                // shared queue.
                stopRepeatingTask();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Check the length of text
                    if(s.length() > 1) {
                        // Cancelling the old timer restarts the wait. For example, typing "par"
                        // quickly restarts it on "pa" and again on "par", so one search for "par"
                        // runs two seconds after the last key.
                        if(timer != null) {
                            timer.cancel();
                        }
                        // Search once typing has paused for 2 seconds
                        timer = new CountDownTimer(2000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                // CountDownTimer calls onFinish on the thread that created it,
                                // here the main thread, so the search request and dialog calls
                                // that follow run on the main thread.
                                startRepeatingTask();
                            }
                        };
                        //Now we start the timer
                        timer.start();

                    } else if(timer != null) {
                        // Text too short to search: cancel the pending search and requests
                        timer.cancel();
                        stopRepeatingTask();
                    }
                    // Emptying the box also happens after each successful add or delete, since
                    // those handlers set the text to "". Either way the dropdown is reopened with
                    // the current adapter and callMe is hidden.
                    if(s.length()==0){
                        if(timer != null) {
                            timer.cancel();
                            stopRepeatingTask();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                autoCompleteTextView.showDropDown();
                            }
                        });

                        callMe.setVisibility(View.GONE);
                    }
                }
                catch (NumberFormatException E){
                    E.printStackTrace();
                }
            }
        });
    }



    /**
     * Reads the text again when it runs and searches only if it is still longer than one
     * character; otherwise it just clears the result list.
     */
    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            if (autoCompleteTextView.getText().toString().length()>1){
                getMedicineData(autoCompleteTextView.getText().toString());
            }else list.clear();
        }
    };

    /**
     * Modal prompt for the mobile number. Back and outside touches cannot close it, so the only
     * ways out are a valid OK or Cancel.
     */
    private void showingPopup() {
        Dialog dialog = new Dialog(SavingCalculator.this);
        dialog.setContentView(R.layout.custom_mobile_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        EditText custom = dialog.findViewById(R.id.etMobile);
        Button cancel = dialog.findViewById(R.id.cancel);
        Button ok = dialog.findViewById(R.id.customDialogOk);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only check is the number of characters: 9 or 11 show the error, and any 10
                // characters pass.
                if(custom.getText().toString().length()!=10){
                    FancyToast.makeText(SavingCalculator.this, "Please Enter Valid Mobile Number", FancyToast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }else {
                    // Kept only in this activity's field for later requests; nothing here writes
                    // it back to the "ServiceUser" preferences.
                    frmobilestr = custom.getText().toString();
                    getQty(Str_MedicineRowID, frmobilestr);
                    dialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the calculator entirely: MainFragment is started and this activity
                // finishes.
                dialog.dismiss();
                Intent intent = new Intent(SavingCalculator.this,MainFragment.class);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Opens the quantity dialog. The mobile parameter is captured when the dialog opens, while the
     * row id is read from the field when Confirm is pressed.
     */
    private void getQty(String str_medicineRowID, String frmobilestr) {
        Dialog dialog = new Dialog(SavingCalculator.this);
        dialog.setContentView(R.layout.get_qty_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Multiplying by 1 keeps the full screen width in pixels; the height wraps the layout.
        int width = getResources().getDisplayMetrics().widthPixels * 1;

        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets only the layout's own drawing show around the
        // dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText et_qty = dialog.findViewById(R.id.et_qty);

        Button bt_cancel = dialog.findViewById(R.id.btn_cancel);
        Button bt_confirm = dialog.findViewById(R.id.btn_submit);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only blank input is rejected. The trimmed text is sent as is, without being
                // parsed as a number.
                if (!et_qty.getText().toString().trim().equals("")){
                    dialog.dismiss();
                    getAddedMedicine(Str_MedicineRowID,frmobilestr,et_qty.getText().toString().trim());
                }else et_qty.setError("Please enter quantity.");
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity's window, and stopping
        // the queue halts its dispatchers so queued requests are not sent.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Clears the old results, shows the dialog and posts the search text. On "True" each item of
     * request_data becomes a Medicine and setupRecycler(list) fills the dropdown; on "False"
     * callMe is shown.
     */
    private void getMedicineData(String s) {
        list.clear();

        // Called from the timer's onFinish on the main thread, so this runnable runs right away
        // rather than being queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage("please wait...");
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });

        postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-portal.example/api_ecom/get_medicine", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                postRequest.setTag(TAG);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name",Status);
                    Messages = jsonObject.getString("messages");
                    // The dialog is dismissed before the status is checked. If "status" or
                    // "messages" is missing, the JSONException branch dismisses it instead.
                    dialog.dismiss();
                    // "True" is matched case-sensitively and "False" case-insensitively. Any other
                    // status leaves the results and callMe as they were.
                    if (Status.equals("True")){
                        callMe.setVisibility(View.GONE);
                        JSONArray cast= jsonObject.getJSONArray("request_data");
                        // Every item must carry all eight keys. A missing key throws, leaves the
                        // items parsed so far in the list, and skips setupRecycler.
                        for (int i =0;i<cast.length();i++){
                            JSONObject jsonObject1 = cast.getJSONObject(i);

                            Medicine datum = new Medicine();

                            datum.setMedicineRowID(jsonObject1.getString("MedicineRowID"));
                            datum.setContentName(jsonObject1.getString("ContentName"));
                            datum.setBrandName(jsonObject1.getString("BrandName"));
                            datum.setCompanyName(jsonObject1.getString("CompanyName"));
                            datum.setPackaging(jsonObject1.getString("Packaging"));
                            datum.setPriceBrand(jsonObject1.getString("PriceBrand"));
                            datum.setGenericCode(jsonObject1.getString("GenericCode"));
                            datum.setPriceGeneric(jsonObject1.getString("PriceGeneric"));

                            list.add(datum);

                        }

                        setupRecycler(list);
                    }else if (Status.equalsIgnoreCase("False")){
                        callMe.setVisibility(View.VISIBLE);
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
                // Search failures only close the dialog; no message is shown, unlike the other
                // requests.
                dialog.dismiss();
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields. "search" carries the text captured when the search began,
                // not the current contents of the box.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("search", s);

                return params;
            }
        };
        // DefaultRetryPolicy adds timeout times multiplier on each retry, so the single retry
        // waits 10000 + 10000 = 20000 ms. A request can therefore take up to 30 seconds before the
        // error listener runs.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        // Every request of this activity uses the shared queue, which onDestroy stops.
        getQueue().add(postRequest);
    }

    private void setupRecycler(final ArrayList<Medicine> list) {
        // A new adapter is built for every search. It is only attached when there are results, so
        // an empty search keeps the previous adapter.
        adapter = new getAutoCompleteTextviewAdapter(SavingCalculator.this, R.layout.autocomplete_row_layout_small, list);
        adapter.setDropDownViewResource(R.layout.autocomplete_row_layout_small);

        if (list.size() > 0) {
            autoCompleteTextView.setAdapter(adapter);
            autoCompleteTextView.showDropDown();
            adapter.notifyDataSetChanged();
        }

        // Re-registered on every search, replacing the earlier listener. Returning true consumes
        // the touch, so the view's own touch handling does not run and the keyboard is requested
        // explicitly below.
        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(list.size()>0){
                    autoCompleteTextView.setAdapter(adapter);
                    autoCompleteTextView.setThreshold(1);//start searching from 1 character typed

                    if (!autoCompleteTextView.getText().toString().equals("")) {
                        adapter.getFilter().filter(null);
                    }

                    autoCompleteTextView.showDropDown();

                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(autoCompleteTextView,InputMethodManager.SHOW_FORCED);
                }
                return true;
            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                System.out.println("name = " + parent.getItemAtPosition(position));
                // Reading the row id from the adapter ties the choice to the list from the latest
                // search. Typing more text does not reset it; only a successful add or delete
                // does.
                Str_MedicineRowID = adapter.getItem(position).getMedicineRowID();
            }
        });
        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus reopens the dropdown with the current adapter without waiting for
                // a new search.
                if (b){
                    autoCompleteTextView.showDropDown();
                }
            }
        });

    }
    /**
     * Attaches a fresh adapter over created_List and then clears the search results, so the next
     * search starts from an empty list.
     */
    private void setupRecycler() {
        savingMedicineAddedAdapter = new SavingMedicineAdapter(this,created_List,frmobilestr);
        recyclerView.setAdapter(savingMedicineAddedAdapter);
        list.clear();
    }

    /**
     * The views must be looked up before the click listeners in onCreate use them. The initial
     * graph states match getVariableBar's fallback, except that savingGraph starts GONE here
     * rather than INVISIBLE.
     */
    private void findViewById() {
        callMe = findViewById(R.id.callMe);
        autoCompleteTextView = findViewById(R.id.actv);
        calculateMedicine = findViewById(R.id.calculate_medicine);
        recyclerView = findViewById(R.id.medicine_list);
        saving_total = findViewById(R.id.saving_total);
        net_Saving = findViewById(R.id.netSaving);
        sms_layout = findViewById(R.id.sms_layout);
        getSavingSms = findViewById(R.id.getSavingSms);
        proceedEnquiry = findViewById(R.id.proceedEnquiry);

        tv_brandTotal = findViewById(R.id.tv_brandTotal);
        tv_genericTotal = findViewById(R.id.tv_genericTotal);
        brandGraph =  findViewById(R.id.brandGraph);
        brandGraph.setVisibility(View.INVISIBLE);
        savingGraph = findViewById(R.id.savingGraph);
        savingGraph.setVisibility(View.GONE);
        savingGraph1 = findViewById(R.id.savingGraph1);
        savingGraph1.setVisibility(View.GONE);
        savingGraph2 = findViewById(R.id.savingGraph2);
        savingGraph2.setVisibility(View.GONE);
        savingGraph3 = findViewById(R.id.savingGraph3);
        savingGraph3.setVisibility(View.GONE);
        savingGraph4 = findViewById(R.id.savingGraph4);
        savingGraph4.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        // A pending search carries no tag yet, so it is not cancelled here and its answer still
        // dismisses the progress dialog.
        stopRepeatingTask();
        super.onPause();
    }

    /**
     * Runs calendarUpdater once, directly on the calling thread; nothing here schedules it again.
     */
    void startRepeatingTask()
    {
        calendarUpdater.run();
    }

    /**
     * Only requests that carry TAG in the shared queue are cancelled here. Only getMedicineData
     * tags its requests, and only once the answer has arrived, so a pending search, which holds the
     * non-cancelable progress dialog, is never cancelled. Add, delete, SMS and call-me requests
     * are never cancelled here.
     */
    void stopRepeatingTask()
    {
        if (queue != null) {
            queue.cancelAll(TAG);
        }
    }

    /**
     * Creates the queue on first use and reuses it afterwards, so every request shares one queue,
     * which cancelAll and onDestroy act on.
     */
    private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        return queue;
    }



    /**
     * Posts the mobile number, row id, device type and quantity. On "True" the totals, CalcID,
     * graph and rows are refreshed, and the row id and search text are reset. The list is cleared
     * before sending, so it stays empty if the request fails.
     */
    private void getAddedMedicine(String str_medicineRowID, String frmobilestr,String qty) {
        created_List.clear();
        // Null on the first call from onCreate, because onCreate assigns the adapter only after
        // starting this request.
        if (savingMedicineAddedAdapter != null) {
            savingMedicineAddedAdapter.notifyDataSetChanged();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage("please wait...");
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
        // This local shadows the field of the same name, and getQueue makes sure the field is set
        // too, so onDestroy can stop the queue.
        RequestQueue queue = getQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-portal.example/api_ecom/add_medicine", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name",Status);
                    Messages = jsonObject.getString("messages");
                    dialog.dismiss();
                    if (Status.equals("True")){

                        savingAmount = jsonObject.getString("total_saving_amount");
                        netSaving = jsonObject.getString("total_saving_per");
                        brandTotal = jsonObject.getString("total_brand_amt");
                        // The generic total is the brand total minus the saving. For example,
                        // "500" and "300" give 200.0, shown with netSaving "60" as "₹ 200.0" and
                        // "60 %" on two lines.
                        Float g_total = Float.parseFloat(jsonObject.getString("total_brand_amt")) - Float.parseFloat(jsonObject.getString("total_saving_amount"));
                        tv_genericTotal.setText("₹ "+g_total+"\n"+netSaving+" %" );
                        tv_brandTotal.setText("₹ "+brandTotal );
                        // CalcID is stored through SessionManager after each successful add;
                        // deleteAddress does the same.
                        sessionManager.setCalID(jsonObject.getString("CalcID"));
                        saving_total.setText("₹ "+savingAmount);

                        getVariableBar(netSaving);
                        // "##.##" keeps at most two decimals and drops trailing zeros. For
                        // example, "62.456" becomes "62.46" and "60" stays "60".
                        String prefTotalAmount = new DecimalFormat("##.##").format(Double.parseDouble(netSaving));
                        net_Saving.setText(prefTotalAmount+" %");

                        JSONArray cast= jsonObject.getJSONArray("request_data");

                        for (int i =0;i<cast.length();i++){

                            JSONObject oneStatObject = cast.getJSONObject(i);
                            SavingMedicine savingMedicine = new SavingMedicine();

                            savingMedicine.setCalcID(oneStatObject.getString("FK_CalcID"));
                            savingMedicine.setCalcItemID(oneStatObject.getString("CalcItemID"));
                            savingMedicine.setBrandMedicine(oneStatObject.getString("BrandMedicine"));
                            savingMedicine.setBrandPrice(oneStatObject.getString("BrandPrice"));
                            savingMedicine.setGenericCode(oneStatObject.getString("GenericMedicine"));
                            savingMedicine.setGenericPrice(oneStatObject.getString("GenericPrice"));
                            savingMedicine.setSavingAmount(oneStatObject.getString("SavingAmount"));
                            savingMedicine.setSavingPercent(oneStatObject.getString("SavingPercent"));
                            savingMedicine.setPackaging(oneStatObject.getString("Packaging"));
                            savingMedicine.setCalcItemQty(oneStatObject.getString("CalcItemQty"));


                            created_List.add(savingMedicine);

                        }

                        // The SMS option is shown only when the calculation has at least one row.
                        if (cast.length() == 0){
                            sms_layout.setVisibility(View.GONE);
                        }else {
                            sms_layout.setVisibility(View.VISIBLE);
                        }
                        setupRecycler();
                        // Resetting the row id to "0" stops the next calculate from re-adding the
                        // same medicine. Clearing the text triggers the watcher's empty-text
                        // branch, which hides callMe.
                        Str_MedicineRowID = "0";
                        autoCompleteTextView.setText("");
                    }else if (Status.equalsIgnoreCase("False")){
                        // Only the saving total, percent and SMS row are reset here. The brand and
                        // generic totals and the graph keep their previous state.
                        dialog.dismiss();
                        saving_total.setText("₹ 0");
                        net_Saving.setText("0.0 %");
                        sms_layout.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure closes the dialog and shows a toast. The rows cleared before sending
                // are not restored.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // "DeviceType" is always "Android". "qty" is "0" for the initial load from
                // onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("cust_mob_no", frmobilestr);
                params.put("MedicineRowID", str_medicineRowID);
                params.put("DeviceType", "Android");
                params.put("qty", qty);

                Log.e("mobile",frmobilestr);
                Log.e("medicineRowID",str_medicineRowID);

                return params;
            }
        };
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Posts only the mobile number. Messages from the reply is shown as a success or error toast,
     * depending on the status.
     */
    private void savingSMS(String frmobilestr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage("please wait...");
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
        RequestQueue queue = getQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-portal.example/api_ecom/saving_sms", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name",Status);
                    Messages = jsonObject.getString("messages");
                    dialog.dismiss();
                    // Any status other than "True" or "False" shows no toast, although the dialog
                    // has already been dismissed above.
                    if (Status.equals("True")){
                        FancyToast.makeText(SavingCalculator.this, Messages, FancyToast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                    }else if (Status.equalsIgnoreCase("False")){
                        dialog.dismiss();
                        FancyToast.makeText(SavingCalculator.this, Messages, FancyToast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("mobile_no", frmobilestr);


                return params;
            }
        };
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    @Override
    public void delClick(String getCalcItemID) {
        Log.e("check ID",getCalcItemID);

    }
    /**
     * Inner class, so its delete confirm can call the activity's deleteAddress directly. Only the
     * three-argument constructor sets the list, context and mobile number that the binding code
     * uses.
     */
    public class SavingMedicineAdapter extends RecyclerView.Adapter<SavingMedicineAdapter.ProductViewHolder> {

        private Context mCtx;
        /**
         * Same list object as the activity's created_List, so clearing that list and notifying
         * this adapter empties the rows shown.
         */
        private List<SavingMedicine> productList = null;
        private List<SavingMedicine> productList_item = null;
        private List<SavingMedicine> filteredData = null;
        SavingMedicine product;
        String Status,Messages,M_key,frmobilestr;
        private ProgressDialog dialog;
        private Fragment selectedFragmentNav;
        private LayoutInflater inflater;
        ImageClickListner imageClickListner;

        /**
         * Only checks that the context implements ImageClickListner and rethrows
         * ClassCastException otherwise. The list, context and inflater stay unset.
         */
        public SavingMedicineAdapter(Context mCtx) {
            try {
                imageClickListner = (ImageClickListner) mCtx;
            } catch (ClassCastException e) {
                throw new ClassCastException();
            }
        }

        public SavingMedicineAdapter(Context mCtx, List<SavingMedicine> productList, String frmobilestr) {
            this.mCtx = mCtx;
            this.productList = productList;
            this.frmobilestr = frmobilestr;
            filteredData = productList;
            inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            dialog = new ProgressDialog(mCtx);
            View view = inflater.inflate(R.layout.calculation_list, parent, false);
            return new ProductViewHolder(view);
        }

        /**
         * Returns the row's CalcID string rather than the SavingMedicine itself.
         */
        public Object getItem(int position) {
            return productList.get(position).getCalcID();
        }

        /**
         * Every row reports id 0. RecyclerView does not use ids unless stable ids are turned on.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {
            holder.BrandMedicine.setText(productList.get(position).getBrandMedicine());
            // Example: generic code "G1", quantity "2" and packaging "10" render as "G1[ 2 Nos x
            // 10 ]".
            holder.GenericCode.setText(productList.get(position).getGenericCode()+"[ "+productList.get(position).getCalcItemQty()+" Nos x "+productList.get(position).getPackaging()+" ]");
            holder.BrandPrice.setText("₹ "+productList.get(position).getBrandPrice());
            holder.GenericPrice.setText("₹ "+productList.get(position).getGenericPrice());
            holder.SavingAmount.setText("₹ "+productList.get(position).getSavingAmount());
            // The saving percent must parse as a number. For example, "45.50" is shown as "45.5%".
            String prefTotalAmount = new DecimalFormat("##.##").format(Double.parseDouble(productList.get(position).getSavingPercent()));
            holder.SavingPercent.setText(prefTotalAmount + "%");

            holder.del_SavingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                    builder.setTitle("Delete Medicine");
                    builder.setMessage("Are you sure you want to delete?");

                    // Confirming deletes the row whose CalcItemID sits at the position captured
                    // when this row was bound.
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAddress(productList.get(position).getCalcItemID());

                        }
                    });

                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();

                }
            });

        }




        @Override
        public int getItemCount() {
            return productList.size();
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView desc,SavingAmount,BrandPrice,BrandMedicine,GenericCode,GenericPrice,SavingPercent;
            ImageView del_SavingItem;

            /**
             * Looks up the row views once per holder so binding only sets their text and listener.
             */
            public ProductViewHolder(View itemView) {
                super(itemView);

                del_SavingItem = itemView.findViewById(R.id.del_SavingItem);
                BrandMedicine = itemView.findViewById(R.id.BrandMedicine);
                GenericCode = itemView.findViewById(R.id.GenericCode);
                BrandPrice = itemView.findViewById(R.id.BrandPrice);
                GenericPrice = itemView.findViewById(R.id.GenericPrice);
                SavingAmount = itemView.findViewById(R.id.SavingAmount);
                SavingPercent = itemView.findViewById(R.id.SavingPercent);

            }
        }
    }

    /**
     * Clears the rows and shows the dialog, then posts the item id and mobile number. A "True"
     * reply is handled like the add reply. On failure only a toast is shown and the rows stay
     * empty until the next add.
     */
    private void deleteAddress(final String frID) {
        created_List.clear();
        savingMedicineAddedAdapter.notifyDataSetChanged();
        // Called from the confirm dialog's click on the main thread, so the dialog is shown
        // directly. It keeps the message set by earlier requests.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RequestQueue queue = getQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-portal.example/api_ecom/delete_medicine", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a malformed reply still closes the dialog.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name",Status);
                    Messages = jsonObject.getString("messages");

                    if (Status.equals("True")){
                        savingAmount = jsonObject.getString("total_saving_amount");
                        netSaving = jsonObject.getString("total_saving_per");
                        sessionManager.setCalID(jsonObject.getString("CalcID"));
                        brandTotal = jsonObject.getString("total_brand_amt");

                        // Same derivation as in getAddedMedicine: brand total minus saving gives
                        // the generic total shown with the percent.
                        Float g_total = Float.parseFloat(jsonObject.getString("total_brand_amt")) - Float.parseFloat(jsonObject.getString("total_saving_amount"));
                        tv_genericTotal.setText("₹ "+g_total+"\n"+netSaving+" %" );
                        tv_brandTotal.setText("₹ "+brandTotal );

                        saving_total.setText("₹ "+savingAmount);
                        getVariableBar(netSaving);

                        String prefTotalAmount = new DecimalFormat("##.##").format(Double.parseDouble(netSaving));
                        net_Saving.setText(prefTotalAmount+" %");

                        JSONArray cast= jsonObject.getJSONArray("request_data");

                        for (int i =0;i<cast.length();i++){

                            JSONObject oneStatObject = cast.getJSONObject(i);
                            SavingMedicine savingMedicine = new SavingMedicine();

                            savingMedicine.setCalcID(oneStatObject.getString("FK_CalcID"));
                            savingMedicine.setCalcItemID(oneStatObject.getString("CalcItemID"));
                            savingMedicine.setBrandMedicine(oneStatObject.getString("BrandMedicine"));
                            savingMedicine.setBrandPrice(oneStatObject.getString("BrandPrice"));
                            savingMedicine.setGenericCode(oneStatObject.getString("GenericMedicine"));
                            savingMedicine.setGenericPrice(oneStatObject.getString("GenericPrice"));
                            savingMedicine.setSavingAmount(oneStatObject.getString("SavingAmount"));
                            savingMedicine.setSavingPercent(oneStatObject.getString("SavingPercent"));
                            savingMedicine.setPackaging(oneStatObject.getString("Packaging"));
                            savingMedicine.setCalcItemQty(oneStatObject.getString("CalcItemQty"));


                            created_List.add(savingMedicine);

                        }
                        // Deleting the last row hides the SMS option.
                        if (cast.length() == 0){
                            sms_layout.setVisibility(View.GONE);
                        }else {
                            sms_layout.setVisibility(View.VISIBLE);
                        }
                        setupRecycler();
                        Str_MedicineRowID = "0";
                        autoCompleteTextView.setText("");

                    }else if (Status.equalsIgnoreCase("False")){
                        dialog.dismiss();
                        saving_total.setText("₹ 0");
                        net_Saving.setText("0.0 %");
                        sms_layout.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No error body is read here, unlike the add and SMS handlers.
                Toast.makeText(SavingCalculator.this, "Network Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("CalcItemID", frID);
                params.put("cust_mob_no", frmobilestr);

                return params;
            }
        };
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);

    }

    // Shows the saving bar that matches the saving percentage in steps of 20
    private void getVariableBar(String netSaving) {
        // Throws NumberFormatException for text that is not a number; neither calling handler
        // catches it.
        Float savingPercent = Float.parseFloat(netSaving);
        // Math.round rounds halves up. For example, 20.4 becomes 20 and falls in the first band,
        // while 20.5 becomes 21 and falls in the second.
        int roundPercentage = Math.round(savingPercent);


        // Each band from 1 to 100 shows brandGraph and savingGraph. Bands above 20 also show
        // exactly one of savingGraph1 to savingGraph4.
        if (roundPercentage>0 && roundPercentage<=20)
        {
            brandGraph.setVisibility(View.VISIBLE);
            savingGraph.setVisibility(View.VISIBLE);
            savingGraph1.setVisibility(View.GONE);
            savingGraph2.setVisibility(View.GONE);
            savingGraph3.setVisibility(View.GONE);
            savingGraph4.setVisibility(View.GONE);
        }
        else if (roundPercentage>20 && roundPercentage<=40)
        {
            brandGraph.setVisibility(View.VISIBLE);
            savingGraph.setVisibility(View.VISIBLE);
            savingGraph1.setVisibility(View.VISIBLE);
            savingGraph2.setVisibility(View.GONE);
            savingGraph3.setVisibility(View.GONE);
            savingGraph4.setVisibility(View.GONE);
        }
        else if (roundPercentage>40 && roundPercentage<=60)
        {
            brandGraph.setVisibility(View.VISIBLE);
            savingGraph.setVisibility(View.VISIBLE);
            savingGraph1.setVisibility(View.GONE);
            savingGraph2.setVisibility(View.VISIBLE);
            savingGraph3.setVisibility(View.GONE);
            savingGraph4.setVisibility(View.GONE);
        }
        else if (roundPercentage>60 && roundPercentage<=80)
        {
            brandGraph.setVisibility(View.VISIBLE);
            savingGraph.setVisibility(View.VISIBLE);
            savingGraph1.setVisibility(View.GONE);
            savingGraph2.setVisibility(View.GONE);
            savingGraph3.setVisibility(View.VISIBLE);
            savingGraph4.setVisibility(View.GONE);
        }
        else if (roundPercentage>80 && roundPercentage<=100)
        {
            brandGraph.setVisibility(View.VISIBLE);
            savingGraph.setVisibility(View.VISIBLE);
            savingGraph1.setVisibility(View.GONE);
            savingGraph2.setVisibility(View.GONE);
            savingGraph3.setVisibility(View.GONE);
            savingGraph4.setVisibility(View.VISIBLE);
        }else {
            // Zero, negative and above-100 values all land here. For example, 0.4 rounds to 0 and
            // 100.6 rounds to 101, and both hide every bar.
            brandGraph.setVisibility(View.INVISIBLE);
            savingGraph.setVisibility(View.INVISIBLE);
            savingGraph1.setVisibility(View.GONE);
            savingGraph2.setVisibility(View.GONE);
            savingGraph3.setVisibility(View.GONE);
            savingGraph4.setVisibility(View.GONE);
        }
    }

    /**
     * This sends the mobile number, chosen row id and typed search text. On "True" callMe is
     * hidden and the call-me form closes.
     */
    public void SURVEY_CALL_ME(final String frmobilestr, final String str_medicineRowID, final String search_text) {
        // Uses the shared progress dialog and queue like the other requests, but shows no message
        // on a network failure.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RequestQueue queue = getQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-portal.example/api_ecom/survey_call_me", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Messages = jsonObject.getString("messages");

                    // Popping the back stack removes the FragmentCallRequest that callMe's click
                    // added.
                    if (Status.equals("True")){
                        callMe.setVisibility(View.GONE);
                        getSupportFragmentManager().popBackStack();
                        FancyToast.makeText(SavingCalculator.this, ""+Messages, FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    }else if (Status.equalsIgnoreCase("False")){
                        dialog.dismiss();
                        FancyToast.makeText(SavingCalculator.this, ""+Messages, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("cust_mob_no", frmobilestr);
                params.put("MedicineRowID", str_medicineRowID);
                // search_text is whatever the caller passes; callMe's click hands the fragment the
                // typed text.
                params.put("search_text", search_text);
                params.put("DeviceType", "Android");

                return params;
            }
        };
        // Same retry policy as the other requests: up to 10 s plus 20 s before failure.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * super is not called, so Back never pops the call-me fragment from the back stack. It always
     * opens MainFragment and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SavingCalculator.this, MainFragment.class));
        finish();
    }

    /**
     * Required by ActionBottomDialogFragment.ItemClickListener; a chosen item causes no action
     * here.
     */
    @Override
    public void onItemClick(String item) {

    }

}
