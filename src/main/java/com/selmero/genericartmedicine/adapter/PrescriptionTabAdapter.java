/*
 * Shows a user's orders in a read-only RecyclerView list, one row per OrderDetails.
 * onBindViewHolder writes the order number, contents, amount and reformatted date. It then maps
 * the order status code to a label, text colour and status icon through a switch. Nothing here
 * changes the list, so the rows mirror productList as passed in.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.OrderDetails;

import java.util.ArrayList;

public class PrescriptionTabAdapter extends RecyclerView.Adapter<PrescriptionTabAdapter.ProductViewHolder> {

    String Status,Messages;
    private Context mCtx;
    /**
     * The caller's list, held by reference; rows read it directly at bind time.
     */
    private ArrayList<OrderDetails> productList;
    /**
     * Refers to the same list object as productList.
     */
    private ArrayList<OrderDetails> filteredData;
    SQLiteDatabase database;
    OrderDetails product;
    private Fragment selectedFragmentNav;
    private LayoutInflater inflater;


    public PrescriptionTabAdapter(Context mCtx, ArrayList<OrderDetails> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.prescription_order_item_list, parent, false);

        mCtx.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);



        return new ProductViewHolder(view);
    }

    /**
     * Returns the order ID at index i, not the OrderDetails object.
     */
    public Object getItem(int i) {
        return productList.get(i).getOrderID();
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        holder.order_numberTv.setText(mCtx.getResources().getString(R.string.mp_row2_order_number) + productList.get(position).getOrderID());
        // An empty string or the literal text "null" leaves the contents line blank.
        if(!productList.get(position).getOrderContains().equals("") && !productList.get(position).getOrderContains().equals("null")) {
            holder.order_containsTv.setText(mCtx.getResources().getString(R.string.mp_row2_contains) + productList.get(position).getOrderContains());
        } else {
            holder.order_containsTv.setText("");
        }
        holder.order_amountTv.setText("\u20b9 " + productList.get(position).getOrderAmount());
        String dummyDate = productList.get(position).getOrderDate();
        // Only the text before the first space is reformatted from yyyy-MM-dd to dd/MM/yyyy; any
        // time part is dropped.
        String[] dummyDateSep = dummyDate.split(" ");
        holder.order_dateTv.setText(mCtx.getResources().getString(R.string.mp_row_order_date) + SessionManager.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", dummyDateSep[0]));

        // Status codes are compared as strings from "1" to "7"; any other value, including an
        // empty string, falls to default and shows the n/a label in blue with the pending icon.
        switch (productList.get(position).getOrderStatus()) {
            // "1" and "5" both show the pending label but look different: "1" uses green with the
            // completed icon, and "5" uses goldenrod with the yellow icon.
            case "1":
                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_pending));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.col_green1));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.completed_green_circle));
                break;
            // "2" and "4" share orange styling; only the label differs, cancelled versus denied.
            case "2":
                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_cancelled));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Orang_new));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.orange_circle));
                break;
            // "3" approved and "7" delivered share the green text and completed icon.
            case "3":
                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_approved));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.col_green1));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.completed_green_circle));
                break;
            case "4":
                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_denied));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Orang_new));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.orange_circle));
                break;
            case "5":

                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_pending));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Goldenrod));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.yellow_inorder_circle));
                break;


            // "6" shipped uses blue with the pending icon, the same look as the default case.
            case "6":
                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_shipped));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Blue));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.pending_circle));
                break;


            case "7":
                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_delivered));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.col_green1));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.completed_green_circle));

                break;
            default:
                holder.order_statusTv.setText(mCtx.getResources().getString(R.string.mp_row2_na));
                holder.order_statusTv.setTextColor(mCtx.getResources().getColor(R.color.Blue));
                holder.order_statusImg.setBackground(mCtx.getDrawable(R.drawable.pending_circle));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView order_statusImg;
        TextView order_numberTv, order_statusTv, order_dateTv, order_containsTv, order_amountTv, orderTrackingNo, estimatedDeliveryDate, orderShipName;

        public ProductViewHolder(View itemView) {
            super(itemView);

            order_statusImg =itemView.findViewById(R.id.order_statusImg);
            order_numberTv = itemView.findViewById(R.id.order_numberTv);
            order_statusTv = itemView.findViewById(R.id.order_statusTv);
            order_dateTv = itemView.findViewById(R.id.order_dateTv);
            order_containsTv = itemView.findViewById(R.id.order_containsTv);
            order_amountTv = itemView.findViewById(R.id.order_amountTv);
            orderTrackingNo = itemView.findViewById(R.id.orderTrackingNo);
            estimatedDeliveryDate  = itemView.findViewById(R.id.estimatedDeliveryDate);
            orderShipName = itemView.findViewById(R.id.orderShipName);
        }
    }
}
