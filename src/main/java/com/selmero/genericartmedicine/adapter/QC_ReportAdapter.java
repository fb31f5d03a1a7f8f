/*
 * Shows one row per QC_Report with the product name and one of three buttons, chosen by the row's
 * request status, and lets the user request a QC report for a row. Tapping the report button opens
 * a batch-number popup. A non-empty entry goes to getOngoingOrder, which POSTs the row's order,
 * product and batch number and, on success, refills the list from the reply and redraws. Tapping
 * the view button opens WebViewSample with the row's report address. The ProgressDialog field is
 * created in onCreateViewHolder, so getOngoingOrder relies on a row having been created first,
 * which holds whenever a row button is tapped.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.WebViewSample;
import com.selmero.genericartmedicine.model.QC_Report;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QC_ReportAdapter extends RecyclerView.Adapter<QC_ReportAdapter.ProductViewHolder> {
    /**
     * Used to inflate rows, build both dialogs, start WebViewSample and create the Volley queue.
     */
    private Context mCtx;

    /**
     * The caller's own list object, held and not copied, so refilling it in getOngoingOrder also
     * changes what the caller sees.
     */
    private ArrayList<QC_Report> productList;
    /**
     * Refers to the same list object as productList.
     */
    private ArrayList<QC_Report> filteredData;

    private LayoutInflater inflater;
    /**
     * Spinner shown while the QC request runs; it is replaced on every onCreateViewHolder call, so
     * the one from the most recently created row is used.
     */
    ProgressDialog dialog;
    /**
     * Overwritten by each QC response; Status decides whether the list is refilled.
     */
    String Status, Messages;
    private RequestQueue requestQueue;


    public QC_ReportAdapter(Context mCtx, ArrayList<QC_Report> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        dialog = new ProgressDialog(mCtx);
        View view = inflater.inflate(R.layout.qc_item, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the row's order ID, not the QC_Report itself.
     */
    public Object getItem(int p) {
        return productList.get(p).getOrderID();

    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        holder.orderName.setText(productList.get(position).getProductName());
        // No request yet: offer "report"; status "0": pending; otherwise the report can be viewed
        if (productList.get(position).getQCReqStatus().equals("") || productList.get(position).getQCReqStatus().equals("null") || productList.get(position).getQCReqStatus().equals(null) || productList.get(position).getQCReqStatus().isEmpty()) {
            holder.viewBtn.setVisibility(View.GONE);
            holder.pendingBtn.setVisibility(View.GONE);
            holder.reportBtn.setVisibility(View.VISIBLE);
        } else if (productList.get(position).getQCReqStatus().equals("0")) {
            holder.viewBtn.setVisibility(View.GONE);
            holder.pendingBtn.setVisibility(View.VISIBLE);
            holder.reportBtn.setVisibility(View.GONE);
        } else {
            holder.viewBtn.setVisibility(View.VISIBLE);
            holder.pendingBtn.setVisibility(View.GONE);
            holder.reportBtn.setVisibility(View.GONE);
        }

        // position is fixed at bind time; after getOngoingOrder refills the list,
        // notifyDataSetChanged rebinds the rows, so new listeners capture the new positions.
        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingPopup(productList.get(position));
            }
        });

        holder.viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report opens only when its address is non-empty and not the literal "null";
                // otherwise the tap does nothing.
                if (!productList.get(position).getQCReport().isEmpty() && !productList.get(position).getQCReport().equals("null") && !productList.get(position).getQCReport().equals(null)) {
                    Bundle b = new Bundle();
                    // The report address is passed under the key "URL".
                    b.putString("URL", productList.get(position).getQCReport());
                    Intent intent = new Intent(mCtx, WebViewSample.class);
                    intent.putExtras(b);
                    mCtx.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int p) {
        return 0;
    }

    /**
     * Looks up the row's views once per row view, so binding does no view lookups.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView orderName;
        Button viewBtn, reportBtn, pendingBtn;


        public ProductViewHolder(View itemView) {
            super(itemView);

            orderName = itemView.findViewById(R.id.orderName);
            viewBtn = itemView.findViewById(R.id.viewBtn);
            pendingBtn = itemView.findViewById(R.id.pendingBtn);
            reportBtn = itemView.findViewById(R.id.reportBtn);


        }
    }

    /**
     * This Dialog is a local that shadows the ProgressDialog field. Back press and outside taps
     * are disabled, so only its two buttons close it.
     */
    private void showingPopup(final QC_Report qc_report) {

        final Dialog dialog = new Dialog(mCtx);
        dialog.setContentView(R.layout.custom_mobile_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final EditText custom = dialog.findViewById(R.id.etMobile);
        TextView text = dialog.findViewById(R.id.text);
        // The shared mobile-number layout is reused, with only its prompt text changed.
        text.setText("Enter Batch Number");
        final Button cancel = dialog.findViewById(R.id.cancel);
        final Button ok = dialog.findViewById(R.id.customDialogOk);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero length is rejected; text made only of spaces, such as " ", passes and
                // is sent as the batch number.
                if (custom.getText().toString().length() == 0) {
                    FancyToast.makeText(mCtx, "Please Enter Valid Batch Number", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                } else {
                    // The request is only queued here; its reply comes later through the listeners
                    // below, after the popup has closed.
                    getOngoingOrder(custom.getText().toString(), qc_report);
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts a QC request for qc_report with the entered batch number. The cancel-proof spinner
     * stays up until one of the callbacks dismisses it.
     */
    private void getOngoingOrder(final String QCReqBatchNo, final QC_Report qc_report) {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The request queue is built on the first call and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mCtx);
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/add_QC_request",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.e("person", String.valueOf(obj));
                            Status = obj.getString("status");
                            Messages = obj.getString("messages");
                            dialog.dismiss();
                            // Compared ignoring case, so "true" also counts as success; any other
                            // status just closes the spinner and leaves the rows unchanged.
                            if (Status.equalsIgnoreCase("True")) {
                                // The list is replaced only after "data" parses. The rows then hold
                                // only what "data" returns.
                                ArrayList<QC_Report> parsed = new ArrayList<>();
                                // A missing "data" array throws JSONException into the outer catch
                                // before the list is touched, so the old rows stay.
                                JSONArray array = obj.getJSONArray("data");
                                try {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject result = array.getJSONObject(i);

                                        QC_Report panelReport = new QC_Report();
                                        // Each field is read with getString, so a single missing
                                        // key in any element aborts the whole parse in the same
                                        // way.
                                        panelReport.setOrderID(result.getString("OrderID"));
                                        panelReport.setProductID(result.getString("ProductID"));
                                        panelReport.setProductName(result.getString("ProductName"));
                                        panelReport.setQCReqBatchNo(result.getString("QCReqBatchNo"));
                                        panelReport.setQCReport(result.getString("QCReport"));
                                        panelReport.setQCReqStatus(result.getString("QCReqStatus"));
                                        parsed.add(panelReport);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // clear and addAll keep the same list object, which the caller
                                // shares.
                                productList.clear();
                                productList.addAll(parsed);
                                notifyDataSetChanged();
                            } else {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the spinner closes and the rows stay unchanged.
                dialog.dismiss();
                Toast.makeText(mCtx, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            // These are sent as POST form fields; the product fields come from the tapped row, and
            // DeviceType is always "Android".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("OrderID", qc_report.getOrderID());
                params.put("ProductID", qc_report.getProductID());
                params.put("ProductName", qc_report.getProductName());
                params.put("QCReqBatchNo", QCReqBatchNo);
                params.put("DeviceType", "Android");

                return params;
            }
        };

        // The arguments are initial timeout in milliseconds, retry count and backoff multiplier:
        // here 0, 1 and 1.0.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(0, 1, 1.0f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

}
