/*
 * Shows the saved addresses in a RecyclerView, one row per address with a label, two address
 * lines, a delete icon and a radio button. Each bind reads the selected address id from the
 * "ServiceUser" preferences and checks the radio of the row whose id matches; the radio is hidden
 * when the fragment name is "profile". Tapping a radio records its position, redraws every row and
 * saves that row's id and text through SessionManager. Tapping delete asks for confirmation, then
 * posts the id to the server, and on a "True" status drops the row and clears the saved selection.
 * onCreateViewHolder must run before any click, because it creates the SessionManager, database
 * handler and progress dialog that those paths use.
 */
package com.selmero.genericartmedicine.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.AddressModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressListAdapter extends RecyclerView.Adapter<UserAddressListAdapter.ProductViewHolder> {

    String Messages;
    String Status;
    /**
     * The caller's list object itself, not a copy, so removeAt also removes the entry from the
     * list the caller holds.
     */
    private List<AddressModel> productList = null;
    private List<AddressModel> filteredData = null;
    private Context mCtx;
    private Fragment selectedFragmentNav;
    /**
     * -1 until a radio is tapped; after a tap it holds that row's adapter position.
     */
    private int lastSelectedPosition = -1;
    SessionManager sessionManager;
    AddressModel product;
    String M_key,UserAdrID,frag_name,address_id;
    SQLiteDatabase database;
    DbHandler dbHandler;
    ProgressDialog customProgressDialogue;
    ProgressDialog dialog;
    RequestQueue requestQueue;


    private LayoutInflater inflater;

    public UserAddressListAdapter(Context mCtx, List<AddressModel> productList, String frag_name) {
        this.mCtx = mCtx;
        this.frag_name = frag_name;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // The database handler is created once and shared by all rows, while the SessionManager
        // and progress dialog are replaced on every new holder, so the most recent ones are the
        // ones clicks use.
        if (dbHandler == null) {
            dbHandler=new DbHandler(mCtx);
            database =  dbHandler.getWritableDatabase();
        }
        sessionManager = new SessionManager(mCtx);
        customProgressDialogue = new ProgressDialog(mCtx);
        View view = inflater.inflate(R.layout.address_item, parent, false);
        return new ProductViewHolder(view);
    }

    public Object getItem(int position) {
        return productList.get(position).getAddressFull();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        product = productList.get(position);

        // Read on every bind, so a selection saved elsewhere shows the next time the rows are
        // redrawn; the empty default matches no row unless an address id is itself empty.
        SharedPreferences pref = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        M_key = pref.getString("M_KEY", "");
        address_id = pref.getString("address_id", "");
        Log.e("address_id",address_id);
        Log.e("AddressID",productList.get(position).getAddressID());
        AddressModel product = productList.get(position);
        holder.label.setText(productList.get(position).getAddressName());
        holder.address1.setText(productList.get(position).getAddressFull() + ", " + productList.get(position).getAddressCity());
        holder.address2.setText(productList.get(position).getAddressPincode() + ", " + productList.get(position).getAddressState());
        // frag_name must not be null here, or this call throws.
        if (frag_name.equalsIgnoreCase("profile")){
            holder.rb_room.setVisibility(View.GONE);
        }else {
            holder.rb_room.setVisibility(View.VISIBLE);
        }

        holder.deleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences pref = mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
                UserAdrID = pref.getString("UserAdrID", "");
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setTitle("Delete Address");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Passes the position captured when this row was bound, so that removeAt
                        // can drop the row once the server confirms.
                        deleteAddress(productList.get(position).getAddressID(), position);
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

        holder.rb_room.setChecked(lastSelectedPosition == position);
        // The saved address id decides the final checked state: if preferences hold "7", only the
        // row whose getAddressID() is "7" shows as checked.
        if (address_id.equals(productList.get(position).getAddressID())){
            holder.rb_room.setChecked(true);
        }else{
            holder.rb_room.setChecked(false);
        }
    }

    /**
     * The dialog cannot be dismissed by the user. Only a "True" or "False" status, an unreadable
     * reply or a network error closes it.
     */
    private void deleteAddress(String addressId, int pos) {
        // Shown before the request is queued and closed only from the response or error callbacks.
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mCtx);
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-backend.example/api_ecom/delete_address", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.e("person", String.valueOf(jsonObject));
                    Status = jsonObject.getString("status");
                    Log.i("name", Status);
                    Messages = jsonObject.getString("messages");
                    // "True" must match exactly, while "False" is compared ignoring case; any
                    // other status neither dismisses the dialog nor shows a message.
                    if (Status.equals("True")) {

                        customProgressDialogue.dismiss();
                        removeAt(pos);
                        // Clears the stored selection with four empty values, whether or not the
                        // deleted address was the selected one.
                        sessionManager.selectedAddress("", "", "", "");
                    } else if (Status.equalsIgnoreCase("False")) {
                        customProgressDialogue.dismiss();
                        Toast.makeText(mCtx, "" + Messages, Toast.LENGTH_SHORT).show();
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
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(mCtx, "Network Error", Toast.LENGTH_SHORT).show();
                customProgressDialogue.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                // The address id is the only data field sent.
                params.put("AddressID", addressId);
                return params;
            }

        };
        // Each attempt waits 10 seconds, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Must run on the main thread, since it changes the list and notifies the RecyclerView; here
     * it is called from the Volley response listener.
     */
    public void removeAt(int position) {
        productList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, so rows that shifted up are drawn
        // from their new index.
        notifyItemRangeChanged(position, productList.size());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView label, address1, address2, address_user_id;
        ImageView deleteAddress;
        LinearLayout linear_row;
        RadioButton rb_room;

        public ProductViewHolder(View itemView) {
            super(itemView);

            linear_row = itemView.findViewById(R.id.linear_row);
            deleteAddress = itemView.findViewById(R.id.address_delete);
            address_user_id =  itemView.findViewById(R.id.address_userid);
            label = itemView.findViewById(R.id.address_lable);
            address1 = itemView.findViewById(R.id.address1);
            address2 = itemView.findViewById(R.id.address2);
            rb_room = itemView.findViewById(R.id.rb_room);

            rb_room.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    // Takes the holder's current position rather than the one it was bound with,
                    // so a tap after earlier removals still reads the right entry.
                    lastSelectedPosition=getAdapterPosition();
                    // Redraws every row so the previously checked radio is refreshed.
                    notifyDataSetChanged();


                    // Saves the id, then "full, city, pincode" (for example "12 Main Rd, Pune,
                    // 411001"), then the label shown, then the two shown address lines joined by
                    // ", ".
                    sessionManager.selectedAddress(productList.get(lastSelectedPosition).getAddressID(), ""+ productList.get(lastSelectedPosition).getAddressFull() + ", " + productList.get(lastSelectedPosition).getAddressCity() + ", " +productList.get(lastSelectedPosition).getAddressPincode(),
                            ""+ label.getText().toString(),
                            ""+ address1.getText().toString() + ", " + address2.getText().toString());

                    dbHandler.getReadableDatabase();
                    dbHandler.getWritableDatabase();
                }
            });
        }
    }
}
