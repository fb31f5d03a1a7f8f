/*
 * Lists a user's pending requests that are not yet approved in a RecyclerView, and lets the user
 * pay for or cancel each one. onBindViewHolder fills every row from productList and wires two
 * buttons. Pay stores the order id, amount and order type in SessionManager, then opens the
 * payment activity. Cancel goes through a reason list and a yes/no confirmation before calling
 * cancelOrder, which posts the order id and reason with Volley. When the server answers with
 * status "True", removeAt drops the row. The progress dialog used during the request is created in
 * onCreateViewHolder, so a holder must exist before any cancel runs.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.RazorpayPaymentActivity;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.OrderDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OngoingNotApprovedAdapter extends RecyclerView.Adapter<OngoingNotApprovedAdapter.ProductViewHolder> {

    private Context mCtx;
    /**
     * The caller's list, held by reference; rows read from it and removeAt deletes from it, so the
     * caller's list shrinks too.
     */
    private ArrayList<OrderDetails> productList;
    /**
     * Refers to the very same list object as productList, not a copy.
     */
    private ArrayList<OrderDetails> filteredData;
    SQLiteDatabase database;
    OrderDetails product;
    private Fragment selectedFragmentNav;
    private LayoutInflater inflater;
    /**
     * Replaced each time onCreateViewHolder runs; cancelOrder shows and dismisses whichever dialog
     * was made last.
     */
    ProgressDialog customProgressDialogue;
    /**
     * Status and Messages hold the fields of the last cancel response; contactUs is read from
     * preferences in onCreateViewHolder.
     */
    String Status,Messages, contactUs;
    SessionManager sessionManager;
    /**
     * Created by cancelOrder on first use and kept for later cancels.
     */
    private RequestQueue requestQueue;
    public OngoingNotApprovedAdapter(Context mCtx, ArrayList<OrderDetails> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // SessionManager is where the pay button leaves the order data for the payment screen.
        sessionManager = new SessionManager(mCtx);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.fragment_not_approved_list_item, parent, false);

        // Reads the "ServiceUser" preferences; a missing contactUs entry yields the empty string.
        SharedPreferences sp = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // Uses a transparent theme; its cancel behaviour is set only when cancelOrder shows it.
        customProgressDialogue = new ProgressDialog(mCtx, R.style.TransparentProgressDialog);


        contactUs = sp.getString("contactUs","");

        return new ProductViewHolder(view);
    }

    /**
     * Returns the order ID at index i rather than the OrderDetails object.
     */
    public Object getItem(int i) {
        return productList.get(i).getOrderID();
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        holder.order_numberTv.setText(mCtx.getString(R.string.mm_request_no) + productList.get(position).getOrderID());
        // Both the empty string and the literal text "null" count as no contents, which leaves the
        // line blank.
        if(!productList.get(position).getOrderContains().equals("") && !productList.get(position).getOrderContains().equals("null")) {
            holder.order_containsTv.setText(mCtx.getString(R.string.mm_contains) + productList.get(position).getOrderContains());
        } else {
            holder.order_containsTv.setText("");
        }
        holder.order_amountTv.setText("\u20b9 " + productList.get(position).getOrderAmount());
        String dummyDate = productList.get(position).getOrderDate();
        // Only the part before the first space is reformatted from yyyy-MM-dd to dd/MM/yyyy, so
        // any time part is dropped; a value with no space is passed whole.
        String[] dummyDateSep = dummyDate.split(" ");
        holder.order_dateTv.setText(mCtx.getString(R.string.mm_request_date) + SessionManager.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", dummyDateSep[0]));
        // There is no status switch here: every row gets the same pending text, blue colour and
        // pending icon.
        holder.order_statusTv.setText(mCtx.getString(R.string.mp_row2_pending));
        holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Blue));
        holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.pending_circle));


        // Pay now shows only when the pay status equals "0" (case-insensitive); any other value,
        // including an empty one, hides it.
        if(productList.get(position).getOrderPayStatus().equalsIgnoreCase("0")) {
            holder.tv_payNow.setVisibility(View.VISIBLE);
        } else {
            holder.tv_payNow.setVisibility(View.GONE);
        }

        // position is captured when the row is bound; the range change in removeAt rebinds later
        // rows so their listeners get the shifted position.
        holder.tv_payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment activity gets no extras, so it must find the order id, final amount
                // and order type "1" in SessionManager; these puts have to happen before
                // startActivity.
                sessionManager.putData("order id", productList.get(position).getOrderID());
                sessionManager.putData("order_final_amount",productList.get(position).getOrderAmount());
                sessionManager.putData("order_type","1");
                Intent Intent = new Intent(mCtx, RazorpayPaymentActivity.class);
                mCtx.startActivity(Intent);
            }
        });

        holder.cancle_orderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Five reason strings from resources; the text of the chosen entry, not its index,
                // is what reaches the server.
                String[] listItems = {mCtx.getString(R.string.mm_item_list_1), mCtx.getString(R.string.mm_item_list_2),
                         mCtx.getString(R.string.mm_item_list_3), mCtx.getString(R.string.mm_item_list_4), mCtx.getString(R.string.mm_item_list_5)};

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mCtx);
                mBuilder.setTitle(mCtx.getString(R.string.mm_select_cancle_request));
                // Tapping a reason opens a second confirmation dialog; nothing is sent until Yes
                // is pressed there.
                mBuilder.setItems(listItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(mCtx);
                        builder2.setTitle(mCtx.getString(R.string.mm_delete_order));
                        builder2.setMessage(mCtx.getString(R.string.mm_sure_delete));


                        builder2.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog2, int i) {
                                // Send the reason picked in the list, not the button index
                                cancelOrder(productList.get(position).getOrderID(),position, listItems[which]);
                            }
                        });

                        // No only closes the confirmation; the reason list has already closed
                        // after the item tap.
                        builder2.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        builder2.show();
                    }

                });

                // Close dismisses the reason list without cancelling anything.
                mBuilder.setNegativeButton(mCtx.getString(R.string.share_alert_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });
    }

    /**
     * Builds a WhatsApp send link with the number and message appended as given, and hands it to
     * whatever app handles ACTION_VIEW.
     */
    public static void openWhatsAppConversationUsingUri(Context context, String numberWithCountryCode, String message) {
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + numberWithCountryCode + "&text=" + message);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(sendIntent);
    }

        /**
         * orderTX is the reason text picked in the list; position is the row to remove once the
         * server confirms.
         */
        private void cancelOrder(final String orderID, final int position, final String orderTX) {

            // Back and outside taps cannot dismiss the dialog, so it stays until one of the
            // handlers below dismisses it.
            customProgressDialogue.show();
            customProgressDialogue.setCancelable(false);
            customProgressDialogue.setCanceledOnTouchOutside(false);

            // The request queue is created on the first cancel and reused afterwards.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(mCtx);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharmacy-shop.example/api_ecom/cancel_order", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Expects a JSON object with string fields "status" and "messages"; a
                        // missing field raises JSONException and lands in the catch below.
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("person", String.valueOf(jsonObject));
                        Status = jsonObject.getString("status");
                        Messages = jsonObject.getString("messages");
                        customProgressDialogue.dismiss();
                        // Only "True", in any letter case, removes the row; any other status just
                        // closes the dialog, leaves the row and does not show messages.
                        if(Status.equalsIgnoreCase( "True")) {
                            removeAt(position);
                        } else {
                            customProgressDialogue.dismiss();
                        }
                    } catch (JSONException e) {
                        customProgressDialogue.dismiss();
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as a timeout or HTTP error, closes the dialog and
                    // shows the network-issue toast; the row stays.
                    customProgressDialogue.dismiss();
                    Toast.makeText(mCtx, mCtx.getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Form fields are OrderID and cancel_order; replace acts on every occurrence,
                    // so a leading "2. " is removed, and so is any "1. " to "5. " found later in
                    // the reason text.
                    params.put("OrderID", orderID);
                    // Strip the list numbering from the chosen reason
                    params.put("cancel_order", orderTX.replace("1. ", "")
                            .replace("2. ", "").replace("3. ", "").replace("4. ", "").replace("5. ", ""));
                    // Both values are logged at error level each time the request body is built.
                    Log.e("NotApproved", "getParams: " + orderID);
                    Log.e("NotApproved", "getParams: " + orderTX);
                    return(params);
                }
            };
            // The arguments are a 0 ms initial timeout, at most one retry and a backoff multiplier
            // of 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
            // Volley delivers both listeners on the main thread, so they can touch the dialog and
            // the adapter directly.
            requestQueue.add(stringRequest);
        }



    /**
     * Removes from productList, which is also the caller's list.
     */
    public void removeAt(int position) {
        productList.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from position onward so the positions captured in their click listeners
        // move down by one; for example, removing row 1 of 5 leaves 4 rows, and the old row 2 is
        // rebound as row 1.
        notifyItemRangeChanged(position, productList.size());
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up the row's views once per inflated item layout, so binding only sets text and
     * listeners.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView order_statusImg;
        TextView order_numberTv, order_statusTv, order_dateTv, order_containsTv, order_amountTv, tv_payNow, cancle_orderTv;

        public ProductViewHolder(View itemView) {
            super(itemView);

            order_statusImg = itemView.findViewById(R.id.order_statusImg);
            order_numberTv = itemView.findViewById(R.id.order_numberTv);
            order_statusTv = itemView.findViewById(R.id.order_statusTv);
            order_dateTv = itemView.findViewById(R.id.order_dateTv);
            order_containsTv = itemView.findViewById(R.id.order_containsTv);
            order_amountTv = itemView.findViewById(R.id.order_amountTv);
            tv_payNow = itemView.findViewById(R.id.tv_payNow);
            cancle_orderTv = itemView.findViewById(R.id.cancle_orderTv);
        }
    }
}
