/*
 * Lists saving calculations, one row each with brand medicine, generic code, both prices, the
 * saving amount and the saving percent, and lets the user delete a row. The delete icon opens a
 * yes/no dialog. Yes calls deleteAddress, which POSTs the row's CalcID with the customer mobile
 * number and, when the reply status is "True", removes the matching item and redraws.
 * deleteAddress uses the ProgressDialog created in onCreateViewHolder, so it relies on a row
 * having been created first. The list from the three-argument constructor is held and not copied,
 * so a removal also changes the caller's list.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.ImageClickListner;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.model.SavingMedicine;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SavingMedicineAdapter extends RecyclerView.Adapter<SavingMedicineAdapter.ProductViewHolder> {
    private Context mCtx;
    private List<SavingMedicine> productList = null;
    private List<SavingMedicine> productList_item = null;
    private List<SavingMedicine> filteredData = null;
    private LayoutInflater inflater;
    String Status, Messages, M_key, frmobilestr;
    SavingMedicine product;
    private Fragment selectedFragmentNav;
    ImageClickListner imageClickListner;
    private ProgressDialog dialog;


    /**
     * Only casts context to ImageClickListner. A context that does not implement it raises a new
     * ClassCastException, and mCtx and productList stay null.
     */
    public SavingMedicineAdapter(Context context) {
        try {
            imageClickListner = ((ImageClickListner) context);
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    /**
     * frmobilestr is kept so that each delete request can send it as cust_mob_no.
     */
    public SavingMedicineAdapter(Context mCtx, List<SavingMedicine> productList, String frmobilestr) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.frmobilestr = frmobilestr;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // A new spinner is made for each new row view; deleteAddress shows the most recent one.
        dialog = new ProgressDialog(mCtx);
        View view = inflater.inflate(R.layout.calculation_list, parent, false);
        return new ProductViewHolder(view);
    }

    public Object getItem(int p) {
        return productList.get(p).getCalcID();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        holder.BrandMedicine.setText(productList.get(position).getBrandMedicine());
        holder.GenericCode.setText(productList.get(position).getGenericCode());
        // Shows the rupee sign plus the price with one trailing ".0" removed: "120.0" becomes
        // "120", while "120.50" and "120.05" stay unchanged.
        holder.BrandPrice.setText("\u20B9 " + productList.get(position).getBrandPrice().replaceAll("\\.0$", ""));
        holder.GenericPrice.setText("\u20B9 " + productList.get(position).getGenericPrice().replaceAll("\\.0$", ""));
        holder.SavingAmount.setText("\u20B9 " + productList.get(position).getSavingAmount().replaceAll("\\.0$", ""));
        DecimalFormat df = new DecimalFormat("##.##");
        // The pattern keeps at most two decimals and drops trailing zeros, so "33.3333" shows
        // "33.33%" and "25.0" shows "25%". A value that is not a number throws
        // NumberFormatException.
        holder.SavingPercent.setText(df.format(Double.parseDouble(productList.get(position).getSavingPercent())) + "%");

        holder.del_SavingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setTitle("Delete Address");
                builder.setMessage("Are you sure you want to delete?");

                // Only the yes button deletes, using the position captured when the row was bound.
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(productList.get(position).getCalcID());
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

    @Override
    public long getItemId(int p) {
        return 0;
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView BrandMedicine, GenericCode, desc, BrandPrice, GenericPrice, SavingAmount, SavingPercent;
        ImageView del_SavingItem;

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

    /**
     * Posts a delete for the calculation whose id is FrID. The spinner cannot be cancelled by the
     * user and is closed in either callback.
     */
    private void deleteAddress(final String FrID) {

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A new request queue is built on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this.mCtx);
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/delete_address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissing before parsing means a refusal or a malformed body cannot
                            // leave the spinner on screen.
                            dialog.dismiss();
                            JSONObject obj = new JSONObject(response);
                            Log.e("person", String.valueOf(obj));
                            Status = obj.getString("status");
                            Log.i("name", Status);
                            Messages = obj.getString("messages");
                            // Success is matched case-sensitively while failure uses
                            // equalsIgnoreCase; a status that matches neither changes nothing.
                            if (Status.equals("True")) {
                                // The deleted calculation's row leaves the list.
                                for (SavingMedicine item : productList) {
                                    if (FrID.equals(item.getCalcID())) {
                                        productList.remove(item);
                                        // The loop stops right after the removal because going on
                                        // with a for-each over a list just changed would throw
                                        // ConcurrentModificationException for the standard list
                                        // types. Only the first item with a matching id is
                                        // removed.
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            } else if (Status.equalsIgnoreCase("False")) {
                                // The server's messages text is shown as is.
                                Toast.makeText(mCtx, "" + Messages, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON, or one missing status or messages,
                            // shows the network_issue string; the spinner is already closed.
                            Toast.makeText(mCtx, R.string.network_issue, Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the row stays, and the toast and dismissal follow.
                Toast.makeText(mCtx, "Network Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // The row's CalcID and the stored mobile string identify what is deleted.
                params.put("CalcItemID", FrID);
                params.put("cust_mob_no", frmobilestr);
                return params;
            }
        };

        // A 10000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 1, 1.0f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

}
