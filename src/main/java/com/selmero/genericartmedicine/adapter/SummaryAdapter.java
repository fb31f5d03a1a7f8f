/*
 * Binds order summary rows into a RecyclerView, each OrderSummaryModel showing its product image,
 * name, packing type, a price-times-quantity line and the line amount.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.model.OrderSummaryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ItemHolder> {

    Context mContext;
    View view;
    ArrayList<OrderSummaryModel> list;

    public SummaryAdapter(Context mContext, ArrayList<OrderSummaryModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is also kept in the adapter's view field, which ItemHolder's field
        // initializers read, so the holder must be built right after this inflation.
        view = LayoutInflater.from(mContext).inflate(R.layout.price_summary_row, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        Picasso.with(mContext)
                .load(list.get(position).getProduct_image_path() + list.get(position).getProductPhoto())
                .into(holder.item_image);
        holder.medicine_name.setText(list.get(position).getProductName());
        holder.packing_type.setText(list.get(position).getPackagingType());
        // Example: price 50 and quantity 2 display as "50 X 2"; the values are shown as the model
        // returns them, with no arithmetic.
        holder.rate_qty.setText(list.get(position).getOrdDetailPrice() + " X " + list.get(position).getOrdDetailQTY());
        holder.final_amount.setText(list.get(position).getOrdDetailAmount());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run before the constructor body and look up children in the adapter's
         * view field, not in itemView.
         */
        ImageView item_image = (ImageView) view.findViewById(R.id.item_image);

        TextView medicine_name = (TextView) view.findViewById(R.id.medicine_name);
        TextView packing_type = (TextView) view.findViewById(R.id.packing_type);
        TextView rate_qty = (TextView) view.findViewById(R.id.rate_qty);
        TextView final_amount = (TextView) view.findViewById(R.id.final_amount);

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
