/*
 * Shows completed orders as RecyclerView rows, one per OrderDetails entry, with number, contents,
 * amount, reformatted date, status, a rating bar, a reorder action and a report link. When the
 * user changes a rating, the order ID and rating are posted; a "True" status writes the rating
 * back into the list and redraws every row. A confirmed reorder posts the order ID, empties the
 * local product table, refills it from the returned items and then opens the cart fragment. The
 * progress dialog, database handle and customerId are first set in onCreateViewHolder, so both
 * requests rely on at least one row having been created. Both requests go through one Volley queue
 * that is made on first use.
 */
package com.selmero.genericartmedicine.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.fragment.QC_Report_Fragment;
import com.selmero.genericartmedicine.fragment.fragmentCartProductList;
import com.selmero.genericartmedicine.model.OrderDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedOrderAdapter extends RecyclerView.Adapter<CompletedOrderAdapter.ProductViewHolder> {
    private Context mCtx;
    private ArrayList<OrderDetails> productList; private ArrayList<OrderDetails> filteredData;
    OrderDetails product;
    private LayoutInflater inflater;
    DbHandler dbHandler; SQLiteDatabase database;
    private ProgressDialog dialog;
    String customerId;
    /**
     * Status and Messages hold the fields of whichever response was parsed last, from either
     * request.
     */
    String Status, Messages, M_key;
    private Fragment selectedFragmentNav;
    private RequestQueue requestQueue;


    /**
     * Keeps the caller's list object itself, so later changes by the caller show here once a
     * notify call redraws the rows.
     */
    public CompletedOrderAdapter(Context mCtx, ArrayList<OrderDetails> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.completed_order_item_list, parent, false);
        // Each newly created holder replaces the dialog field, so setRating and setReorder show
        // and dismiss the dialog made most recently.
        dialog = new ProgressDialog(mCtx);
        if (dbHandler == null) {
            dbHandler = new DbHandler(mCtx);
        }
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();
        // customerId comes from the "ServiceUser" preferences and is "" when no value is stored.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = sharedPreferences.getString("customerId", "");
        return new ProductViewHolder(view);
    }



    /**
     * Returns the order ID string at index i, not the OrderDetails object.
     */
    public Object getItem(int i) {
        return productList.get(i).getOrderID();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        holder.order_numberTv.setText(mCtx.getString(R.string.mm_request_no)+productList.get(position).getOrderID());
        // Contents are shown only when the value is neither empty nor the literal text "null".
        // Otherwise the view is cleared, so a recycled row does not keep an earlier order's
        // contents.
        if (!productList.get(position).getOrderContains().equals("") && !productList.get(position).getOrderContains().equals("null")) {
            holder.order_containsTv.setText(mCtx.getString(R.string.mm_contains)+productList.get(position).getOrderContains());
        } else {
            holder.order_containsTv.setText("");
        }
        holder.order_amountTv.setText("\u20B9 "+productList.get(position).getOrderAmount());
        // Only the text before the first space is reformatted, from yyyy-MM-dd to dd/MM/yyyy. A
        // date with no space is passed through whole as date[0].
        String[] date = productList.get(position).getOrderDate().split(" ");
        holder.order_dateTv.setText(mCtx.getString(R.string.mm_request_date)+SessionManager.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy",date[0]));

        // Only status "7" sets the text, colour and icon. Any other value leaves these views as
        // they were inflated, or as a previous bind of a recycled holder left them.
        switch (productList.get(position).getOrderStatus()) {
            case "7":
                holder.order_statusTv.setText(mCtx.getString(R.string.mp_row2_delivered));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.col_green1));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.completed_green_circle));
                break;
            default:
                break;
        }

        // An empty or "null" rating resets the bar to 0. Any other value goes through
        // Float.parseFloat, so text that is not numeric throws NumberFormatException during the
        // bind.
        if (productList.get(position).getOrderRating().isEmpty()||productList.get(position).getOrderRating().equalsIgnoreCase("")
                ||productList.get(position).getOrderRating().equalsIgnoreCase("null")||productList.get(position).getOrderRating().equals(null)){
            holder.RATINGinitialvalueratingID.setRating(0);
        }else{
            holder.RATINGinitialvalueratingID.setRating(Float.parseFloat(productList.get(position).getOrderRating()));
        }
        // The listener uses the position captured at bind time. The rating is sent as the bar's
        // float in text form, so a bar at 3.5 sends "3.5".
        holder.RATINGinitialvalueratingID.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only send ratings the user actually entered, not values set while rebinding
                if (fromUser) {
                    setRating(productList.get(position).getOrderID(), String.valueOf(ratingBar.getRating()), position);
                }

            }
        });
        // The confirmation dialog cannot be dismissed by touch or Back. Only the Yes button starts
        // setReorder, and No just closes the dialog.
        holder.reorder_orderTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final SweetAlertDialog SweetAlert = new SweetAlertDialog(mCtx);
                SweetAlert.setCanceledOnTouchOutside(false);
                SweetAlert.setTitle(mCtx.getString(R.string.sign_in_alert_title));
                SweetAlert.setContentText(mCtx.getString(R.string.mm_reorder_alert_text));
                SweetAlert.setCancelable(false);
                SweetAlert.setConfirmButton(mCtx.getString(R.string.yes), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();

                        setReorder(productList.get(position).getOrderID());
                    }
                });

                SweetAlert.setCancelButton(mCtx.getString(R.string.no), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                SweetAlert.show();

            }
        });
        // Opens QC_Report_Fragment with this row's order ID in the "Order_ID" argument.
        holder.monthly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedFragmentNav = new QC_Report_Fragment();
                CallFragment(selectedFragmentNav, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Looks up each child view once per inflated row, so binds only set values.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder  {
        TextView order_numberTv,order_statusTv,order_dateTv,order_containsTv,order_amountTv,monthly,reorder_orderTv;
        ImageView  order_statusImg;
        RatingBar RATINGinitialvalueratingID;

        public ProductViewHolder(View itemView) {
            super(itemView);
            order_statusImg = itemView.findViewById(R.id.order_statusImg);
            RATINGinitialvalueratingID = itemView.findViewById(R.id.RATINGinitialvalueratingID);
            order_numberTv       = itemView.findViewById(R.id.order_numberTv);
            order_statusTv = itemView.findViewById(R.id.order_statusTv);
            order_dateTv       = itemView.findViewById(R.id.order_dateTv);
            order_containsTv = itemView.findViewById(R.id.order_containsTv);
            order_amountTv= itemView.findViewById(R.id.order_amountTv);
            monthly= itemView.findViewById(R.id.monthly);
            reorder_orderTv= itemView.findViewById(R.id.reorder_orderTv);



        }
    }

    /**
     * Shows the non-cancelable dialog and posts OrderID and OrderRating as form parameters. On a
     * "True" status the model is updated and notifyDataSetChanged rebinds the rows. The bind sets
     * the bar without fromUser, so the rebind does not send the rating again. On a network error
     * only the dialog is closed: the bar keeps the user's value until the row is next bound, when
     * it shows the stored rating again.
     */
    @SuppressLint("LongLogTag")
    private void setRating(String OrderID,String OrderRating,int position) {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RequestQueue queue = getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/update_rating", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a malformed response still closes
                    // it.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status  = jsonObject.getString("status");
                    Log.i("name", Status);
                    Messages= jsonObject.getString("messages");
                    // The status is compared to "True" ignoring case. A missing "status" or
                    // "messages" key throws JSONException, which is caught, and the model is left
                    // unchanged.
                    if (Status.equalsIgnoreCase("True")){
                        productList.get(position).setOrderRating(OrderRating);
                        notifyDataSetChanged();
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
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                MyData.put("OrderID", OrderID);
                MyData.put("OrderRating", OrderRating);
                return MyData;
            }
        };

        // 10000 ms timeout with one retry. With Volley's default backoff multiplier of 1, the
        // retry's timeout grows to 20000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(sr);
    }

    /**
     * Creates the queue on first use from mCtx and reuses it for every later request from this
     * adapter.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mCtx);
        }
        return requestQueue;
    }

    @SuppressLint("LongLogTag")
    private void setReorder(String OrderID) {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RequestQueue queue = getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://pharmacy-api.example/api_ecom/repeat_order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("person", String.valueOf(jsonObject));
                    Status  = jsonObject.getString("status");
                    Log.i("name", Status);
                    Messages= jsonObject.getString("messages");
                    if (Status.equalsIgnoreCase("True")){
                        // The whole product table is emptied before "data" is read. If "data" is
                        // missing, the outer JSONException catch runs, which leaves the table
                        // empty and does not navigate.
                        database.execSQL("delete from product;");

                        try {

                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject c = data.getJSONObject(i);
                                // The first comma-separated field of getCount's result is parsed
                                // as an integer. A value above 0 updates the product's row; 0 or
                                // less inserts a new one.
                                String getProduct_id = dbHandler.getCount(c.getString("product_id"));
                                String[] COUNT = getProduct_id.split(",");

                                if (Integer.parseInt(COUNT[0]) > 0) {
                                    dbHandler.updateProduct_data(
                                            c.getString("product_id"),
                                            c.getString("product_name"),
                                            c.getString("packing_type"),
                                            c.getString("product_MRP"),
                                            c.getString("product_rate"),
                                            c.getString("product_image_path") + c.getString("product_image_name"),
                                            c.getString("OrdDetailQTY"),
                                            c.getString("OrdDetailAmount"),
                                            c.getString("PrescriptionFlag"),
                                            database);


                                } else {
                                    dbHandler.insertProduct_data(
                                            c.getString("product_id"),
                                            c.getString("product_name"),
                                            c.getString("packing_type"),
                                            c.getString("product_MRP"),
                                            c.getString("product_rate"),
                                            c.getString("product_image_path") + c.getString("product_image_name"),
                                            c.getString("OrdDetailQTY"),
                                            c.getString("OrdDetailAmount"),
                                            c.getString("PrescriptionFlag"),
                                            database);
                                }
                            }

                            // Navigation happens only after every returned item has been written,
                            // so the cart fragment opens on the complete data.
                            selectedFragmentNav = new fragmentCartProductList();
                            CallFragment(selectedFragmentNav);


                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Any status other than "True" shows the server's message in a toast and
                        // leaves the product table untouched.
                        Toast.makeText(mCtx, ""+Messages, Toast.LENGTH_SHORT).show();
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
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                MyData.put("OrderID", OrderID);
                Log.e("orderId",OrderID);
                return MyData;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(sr);
    }
    /**
     * Replaces whatever is in fragment_container and adds the change to the back stack, so Back
     * returns to this list. mCtx must be an AppCompatActivity, or the cast throws
     * ClassCastException.
     */
    private void CallFragment(Fragment fragment) {

        FragmentTransaction transaction = ((AppCompatActivity) mCtx).getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }
    /**
     * Same as the one-argument version, but first passes the row's order ID to the fragment as
     * "Order_ID".
     */
    private void CallFragment(Fragment fragment, int position) {

        FragmentTransaction transaction = ((AppCompatActivity) mCtx).getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        Bundle args = new Bundle();
            args.putString("Order_ID", productList.get(position).getOrderID());
        fragment.setArguments(args);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }
}
