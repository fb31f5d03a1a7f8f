/*
 * Loads the customer's monthly medicine enquiries and lists them. onCreateView inflates the
 * layout, reads the customer id, sets up the list and calls getDashBorad. That method posts the id
 * and, on a "True" status, turns each enquiry and its nested enquiry_data rows into an
 * EnquieryModel holding SavingMedicine items, which setCategoryAdapter then binds. The request
 * carries TAG so onDestroyView can cancel it and stop the queue, and onDestroyView also closes the
 * progress dialog these steps share.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.TabEnquieryAdapter;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.EnquieryModel;
import com.selmero.genericartmedicine.model.SavingMedicine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Enquiry_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set on the enquiry request so onDestroyView can cancel it through cancelAll.
     */
    private static final String TAG = "com.selmero.genericartmedicine.fragment.Tab_Enquiry_Fragment";
    private Context mContext;
    private RecyclerView recyclerView;
    TabEnquieryAdapter tabEnquieryAdapter;
    /**
     * Rebuilt empty on each onCreateView, so a recreated view reloads from the server and does not
     * show earlier rows twice.
     */
    ArrayList<EnquieryModel> enquieryModels;
    ImageView back_arrow,home_id;
    TextView titleBar;
    SessionManager sessionManager;
    /**
     * Progress dialog shown while the enquiry request runs; closed by whichever path the reply
     * takes, and again in onDestroyView if still showing.
     */
    ProgressDialog customProgressDialogue;
    /**
     * Taken from the "ServiceUser" preferences, empty string when absent; sent as the request's
     * only form field.
     */
    String customerId;

    private String mParam1;
    private String mParam2;
    ImageView data_not_found;
    ViewPager pager;
    String M_key;
    String Status, Messages;
    private View mView;
    /**
     * Created anew in each getDashBorad call; held so onDestroyView can cancel and stop it.
     */
    private RequestQueue requestQueue;

    public Tab_Enquiry_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Tab_Enquiry_Fragment.
     */
    public static Tab_Enquiry_Fragment newInstance(String param1, String param2) {
        Tab_Enquiry_Fragment fragment = new Tab_Enquiry_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.tab_enquiery_fragment, container, false);
        // The hosting activity is the context for the dialog, preferences, queue and toasts, so
        // these calls need the fragment to be attached.
        mContext = getActivity();
        sessionManager = new SessionManager(mContext);
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        SharedPreferences pref;
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");
        enquieryModels = new ArrayList<>();

        // Needs mView, so it runs only after the layout is inflated.
        findViewById();

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The request starts on each view creation, after the layout manager is set, so the
        // adapter can be bound as soon as the reply arrives.
        getDashBorad();

        return mView;
    }

    /**
     * Looks up the list inside the inflated view; mView must be set before this is called.
     */
    private void findViewById() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.enquieryList);
    }

    @Override
    public void onDestroyView() {
        if (requestQueue != null) {
            // Cancelling by tag keeps a late reply from reaching the listeners after the view is
            // gone, and stop then halts this queue's threads.
            requestQueue.cancelAll(TAG);
            requestQueue.stop();
        }
        // The reply may already have closed the dialog; the isShowing check makes this a no-op
        // then.
        if (customProgressDialogue != null && customProgressDialogue.isShowing())
            customProgressDialogue.dismiss();
        super.onDestroyView();
    }

    /**
     * Shows the progress dialog and posts the customer id through a new queue. A "True" status
     * gives a parsed and bound list. Any other status shows the server's message. An unparseable
     * reply or a transport failure shows "Network Error".
     */
    private void getDashBorad() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api_ecom/get_monthly_medicine_enquiry",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("person", String.valueOf(jsonObject));
                            Status = jsonObject.getString("status");
                            Messages = jsonObject.getString("messages");
                            // The progress dialog is closed as soon as status and messages have
                            // parsed, before the branch below. A missing key skips this line, and
                            // the catch below closes the dialog.
                            customProgressDialogue.dismiss();
                            // Any letter case counts, so "true" and "TRUE" both take the list
                            // branch.
                            if (Status.equalsIgnoreCase("True")) {
                                // Each enquiry needs the seven keys below plus an enquiry_data
                                // array; a missing key throws to the outer catch, and enquiries
                                // parsed before it stay in enquieryModels.
                                JSONArray DetailsArray = jsonObject.getJSONArray("data");
                                try {
                                    for (int i = 0; i < DetailsArray.length(); i++) {
                                        JSONObject jsonobject = DetailsArray.getJSONObject(i);
                                        EnquieryModel enquieryModel = new EnquieryModel();
                                        enquieryModel.setCalcID(jsonobject.getString("CalcID"));
                                        enquieryModel.setCalcDate(jsonobject.getString("CalcDate"));
                                        enquieryModel.setAddressName(jsonobject.getString("AddressName"));
                                        enquieryModel.setAddress(jsonobject.getString("Address"));
                                        enquieryModel.setEnqStatus(jsonobject.getString("EnqStatus"));
                                        enquieryModel.setTotal_saving_amount(jsonobject.getString("total_saving_amount"));
                                        enquieryModel.setTotal_saving_per(jsonobject.getString("total_saving_per"));

                                        // A fresh list per enquiry keeps each medicine row with
                                        // the enquiry it came under.
                                        ArrayList<SavingMedicine> savingModels = new ArrayList<>();

                                        JSONArray SavingArray = jsonobject.getJSONArray("enquiry_data");
                                        for (int j = 0; j < SavingArray.length(); j++) {
                                            JSONObject Savingobject = SavingArray.getJSONObject(j);
                                            SavingMedicine savingModel = new SavingMedicine();
                                            savingModel.setCalcItemID(Savingobject.getString("CalcItemID"));
                                            savingModel.setCalcID(Savingobject.getString("FK_CalcID"));

                                            savingModel.setBrandMedicine(Savingobject.getString("BrandMedicine"));
                                            savingModel.setBrandPrice(Savingobject.getString("BrandPrice"));
                                            // The GenericMedicine value is stored through
                                            // setGenericCode.
                                            savingModel.setGenericCode(Savingobject.getString("GenericMedicine"));
                                            savingModel.setGenericPrice(Savingobject.getString("GenericPrice"));
                                            savingModel.setSavingAmount(Savingobject.getString("SavingAmount"));
                                            savingModel.setSavingPercent(Savingobject.getString("SavingPercent"));

                                            savingModels.add(savingModel);
                                        }

                                        enquieryModel.setSavingArray(savingModels);
                                        enquieryModels.add(enquieryModel);
                                    }
                                    // The adapter is set only after every enquiry has parsed. A
                                    // JSONException from a single row skips this line, so the list
                                    // is not bound.
                                    setCategoryAdapter();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The dialog was already dismissed above; the server's messages
                                // text becomes the toast.
                                customProgressDialogue.dismiss();
                                Toast.makeText(mContext, Messages, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (customProgressDialogue.isShowing())
                                customProgressDialogue.dismiss();
                            // Unparseable bodies and missing keys get the same text as a transport
                            // failure.
                            Toast.makeText(mContext, "Network Error ", Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP error statuses and connection failures end here after Volley's
                // retries.
                customProgressDialogue.dismiss();
                Toast.makeText(mContext, "Network Error ", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                //get use input paramerters...
                map.put("CustomrtID", customerId);
                return map;
            }
        };
        // The library's default timeout is used, so a silent server does not block the screen.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setTag(TAG);
        requestQueue.add(stringRequest);
    }

    /**
     * Binds a new adapter over the whole enquiry list. A null getActivity means the fragment has
     * detached before the reply, and binding is then skipped.
     */
    private void setCategoryAdapter() {
        if (getActivity() != null) {
            tabEnquieryAdapter = new TabEnquieryAdapter(mContext, enquieryModels);
            recyclerView.setAdapter(tabEnquieryAdapter);
            // The dialog is normally closed already at the status check; the isShowing test makes
            // this second call harmless.
            if(customProgressDialogue.isShowing())
                customProgressDialogue.dismiss();
        }
    }

}
