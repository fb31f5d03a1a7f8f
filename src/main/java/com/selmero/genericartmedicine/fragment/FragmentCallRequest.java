package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Call me" form of the saving calculator, shown in its compare_container when a searched medicine
 * is not found. It asks for a call back about the searched text ("auto cmplt txt") and the picked
 * medicine row ("row id", "0" for none) on the given mobile number ("str mobile").
 */
public class FragmentCallRequest extends Fragment {

    Context mContext;
    EditText et_mobile, et_medicine;
    String str_medicineRowID;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_call_request, container, false);
        mContext = getActivity();
        dialog = new ProgressDialog(mContext);
        et_mobile = mView.findViewById(R.id.et_call_mobile);
        et_medicine = mView.findViewById(R.id.et_call_medicine);

        Bundle bundle = getArguments();
        et_mobile.setText(bundle.getString("str mobile", ""));
        et_medicine.setText(bundle.getString("auto cmplt txt", ""));
        str_medicineRowID = bundle.getString("row id", "0");

        mView.findViewById(R.id.btn_call_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_mobile.getText().toString().trim();
                if (mobile.length() != 10) {
                    FancyToast.makeText(mContext, mContext.getString(R.string.luo_notvalid_no), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                } else {
                    SURVEY_CALL_ME(mobile, str_medicineRowID, et_medicine.getText().toString().trim());
                }
            }
        });
        // The saving calculator's back key leaves the whole screen, so the form closes itself.
        mView.findViewById(R.id.btn_call_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return mView;
    }

    private void SURVEY_CALL_ME(final String frmobilestr, final String str_medicineRowID, final String search_text) {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharmacy-portal.example/api_ecom/survey_call_me", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    String Messages = jsonObject.getString("messages");
                    if (jsonObject.getString("status").equals("True")) {
                        FancyToast.makeText(mContext, "" + Messages, FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        // The request is made, so the calculator's "call me" link goes away with the form.
                        getActivity().findViewById(R.id.callMe).setVisibility(View.GONE);
                        getFragmentManager().popBackStack();
                    } else {
                        FancyToast.makeText(mContext, "" + Messages, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                FancyToast.makeText(mContext, mContext.getString(R.string.network_issue), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("cust_mob_no", frmobilestr);
                params.put("MedicineRowID", str_medicineRowID);
                params.put("search_text", search_text);
                params.put("DeviceType", "Android");
                return params;
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(10000, 1, 1f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }
}
