/*
 * Loads the signed-in customer's monthly medicine prescriptions and lists them. onCreateView reads
 * customerId from the ServiceUser preferences, sets up the RecyclerView and calls getOngoingOrder.
 * getOngoingOrder shows a blocking progress dialog and POSTs the id with Volley. The response
 * handler keeps only entries whose OrderStatus is "1", collects them in approved_order and passes
 * the list to setMedicalListAdapter, which binds it and closes the dialog; the failure paths close
 * the dialog themselves. onResume makes the back key select the home item of the activity's bottom
 * navigation instead of leaving the screen.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.PrescriptionTabAdapter;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.OrderDetails;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Prescription_Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextView titleBar;

    private String mParam1;
    private String mParam2;

    private Context mContext;
    private View mView;

    ImageView home_id,data_not_found,back_arrow;
    private RecyclerView recyclerView;
    ProgressDialog customProgressDialogue;
    String Status, Messages,M_key,customerId;
    /**
     * Rows shown in the list. It is recreated empty in each onCreateView, so the single request
     * made per view fills it from scratch.
     */
    ArrayList<OrderDetails> approved_order;
    ViewPager pager;
    BottomNavigationView bottomNavigation;
    private static final String TAG = Tab_Prescription_Fragment.class.getCanonicalName();
    SessionManager sessionManager;



    public Tab_Prescription_Fragment() {
        // Required empty public constructor
    }
    /**
     * Stores both strings in the arguments bundle, which the framework keeps across fragment
     * recreation; onCreate reads them back into mParam1 and mParam2.
     */
    public static Tab_Prescription_Fragment newInstance(String param1, String param2) {
        Tab_Prescription_Fragment fragment = new Tab_Prescription_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.tab_prescription_layout, container, false);
        mContext = getActivity();
        sessionManager = new SessionManager(mContext);
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
        // customerId falls back to an empty string when nothing is stored, and that empty value is
        // still sent with the request.
        SharedPreferences preftwo = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = preftwo.getString("customerId", "");
        approved_order=new ArrayList<>();
        // Must run before the RecyclerView calls below, which use the field it sets.
        findViewById();
        // Tells RecyclerView that changes to the adapter's contents do not change its own size, so
        // it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getOngoingOrder();
        return mView;
    }
    @Override
    public void onDestroyView() {
        // Closed while its window still exists; a response that comes later finds it closed.
        if (customProgressDialogue != null && customProgressDialogue.isShowing())
            customProgressDialogue.dismiss();
        super.onDestroyView();
    }

    /**
     * bottomNavigation is looked up in the activity's layout, not the fragment's, because the
     * bottom bar belongs to the host.
     */
    private void findViewById() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.prescriptions_recyclerview);
        bottomNavigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
    }

    /**
     * Shows a dialog the user cannot dismiss, so only the response or error handlers close it, or
     * onDestroyView when the view goes first.
     */
    private void getOngoingOrder() {
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);
        // A new queue is made for each call, and both callbacks stop it first, so its threads end
        // after this one request.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy.example/api_ecom/get_monthly_medicine_prescription", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Messages = jsonObject.getString("messages");
                    // The match ignores case, so "true" or "TRUE" also pass. Any other status only
                    // closes the dialog, which leaves the list empty and shows no message.
                    if (Status.equalsIgnoreCase("True")) {

                        // A missing data array throws JSONException, which the outer catch handles
                        // with a Network Error toast.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        try
                        {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject productObject = jsonArray.getJSONObject(i);
                                OrderDetails orderDetails = new OrderDetails();
                                // Only entries with status "1" are kept; for example, three
                                // entries with statuses "1", "0", "1" give two rows. A missing key
                                // in a kept entry throws JSONException, which skips the remaining
                                // entries and also skips setMedicalListAdapter.
                                if (productObject.getString("OrderStatus").equals("1")) {
                                    orderDetails.setOrderID(productObject.getString("OrderID"));
                                    orderDetails.setFK_OrderCustomerID(productObject.getString("FK_OrderCustomerID"));
                                    orderDetails.setOrderDate(productObject.getString("OrderDate"));
                                    orderDetails.setOrderAmount(productObject.getString("OrderAmount"));
                                    orderDetails.setOrderShipName(productObject.getString("OrderShipName"));
                                    orderDetails.setOrderShipAddress(productObject.getString("OrderShipAddress"));
                                    orderDetails.setOrderCity(productObject.getString("OrderCity"));
                                    orderDetails.setOrderState(productObject.getString("OrderState"));
                                    orderDetails.setOrderZipCode(productObject.getString("OrderZipCode"));
                                    orderDetails.setOrderCountry(productObject.getString("OrderCountry"));
                                    orderDetails.setOrderStatus(productObject.getString("OrderStatus"));
                                    orderDetails.setOrderContains(productObject.getString("order_contains"));
                                    orderDetails.setEstimatedDeliveryDate(productObject.getString("EstimatedDeliveryDate"));
                                    orderDetails.setOrderTrackingNo(productObject.getString("OrderTrackingNo"));
                                    approved_order.add(orderDetails);
                                }
                            }
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                        // Called even when no entry matched, which binds an empty list and closes
                        // the dialog.
                        setMedicalListAdapter();
                    } else {
                        customProgressDialogue.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    customProgressDialogue.dismiss();
                    Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // Network or server failure after at most one retry: close the dialog and show the
                // same toast as a parse failure.
                customProgressDialogue.dismiss();
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these into the POST body; the stored customerId goes under
                // the key CustomrtID.
                Map<String, String> params = new HashMap<String, String>();
                params.put("CustomrtID",customerId);
                return params;
            }
        };
        // Volley's default initial timeout, at most one retry, default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both callbacks on the main thread, so they can touch views and the
        // dialog directly.
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new adapter over approved_order on each call and replaces any adapter set before.
     */
    private void setMedicalListAdapter() {
        // Skipped when getActivity() is null, so a response after the host is gone does
        // not touch the list.
        if(getActivity()!=null)
        {
            PrescriptionTabAdapter prescriptionTabAdapter = new PrescriptionTabAdapter(mContext,approved_order);
            recyclerView.setAdapter(prescriptionTabAdapter);
            // Checked because the dialog may already have been closed, for example by
            // onDestroyView.
            if(customProgressDialogue.isShowing()){
                customProgressDialogue.dismiss();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // No view exists before onCreateView or after onDestroyView, so there would be nothing to
        // attach the key listener to.
        if( getView() == null){
            return;
        }
        // The view must be focusable and hold focus; otherwise its OnKeyListener receives no key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acts on ACTION_UP only, so a single press fires once. Returning true consumes
                // the back key so the activity's own back handling does not run, while other keys
                // pass through.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Switching the bottom bar to its home item goes through the bar's own
                    // item-selection handling instead of popping this fragment.
                    bottomNavigation.setSelectedItemId(R.id.home);
                    return true;
                }
                return false;
            }
        } );
    }


}
