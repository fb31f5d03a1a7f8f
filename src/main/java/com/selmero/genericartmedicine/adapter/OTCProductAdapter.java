/*
 * Binds product cards into a RecyclerView and opens a product details screen when a card is
 * tapped. Each card shows the image, name, sale rate, a struck-through MRP and a discount ribbon
 * when there is a saving. Each bind reads its MedicalProduct from the list held by reference and
 * parses the rate and MRP strings as numbers. A DbHandler and its database are opened once, when
 * the first holder is built. Tapping a card needs the adapter's context to be the MainFragment
 * host, which must contain R.id.fragment_container.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.ProductDetailsFragment;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class OTCProductAdapter extends RecyclerView.Adapter<OTCProductAdapter.ProductViewHolder> {
    SQLiteDatabase database;
    DbHandler dbHandler;
    String M_key, Status, Messages;
    private Context mCtx;
    private ArrayList<MedicalProduct> productList;
    private Fragment selectedFragmentNav;
    private LayoutInflater inflater;
    private ProgressDialog dialog;
    MedicalProduct product;
    private ArrayList<MedicalProduct> relatedProductList;

    public OTCProductAdapter(Context mCtx, ArrayList<MedicalProduct> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.best_seller_item, parent, false);

        // The null check means the handler is opened only once, however many holders are built;
        // database ends up holding the readable handle.
        if (dbHandler == null) {
            dbHandler = new DbHandler(mCtx);
            database = dbHandler.getWritableDatabase();
            database = dbHandler.getReadableDatabase();
        }

        return new ProductViewHolder(view);
    }

    /**
     * Returns the product's id rather than the MedicalProduct itself.
     */
    public Object getItem(int location) {
        return productList.get(location).getProduct_id();
    }

    @Override
    public void onBindViewHolder(@NonNull OTCProductAdapter.ProductViewHolder holder, final int position) {
        // Path and file name are joined as-is, so any separator must already end the path;
        // tab_items shows until the load finishes.
        Picasso.with(mCtx)
                .load(productList.get(position).getProduct_image_path() + productList.get(position).getProduct_image_name())
                .placeholder(R.drawable.tab_items)
                .into(holder.tabImage_item);
        holder.tabName.setText(productList.get(position).getProduct_name());
        holder.original_price.setText("₹ " + productList.get(position).getProduct_rate());
        holder.duplicate_price.setText("₹ " + productList.get(position).getProduct_MRP());
        holder.duplicate_price.setPaintFlags(holder.duplicate_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The discount is (MRP - rate) / MRP * 100. For example, MRP 200 and rate 150 give 50 /
        // 200 * 100 = 25, shown as "25% off". A non-numeric string makes parseDouble throw
        // NumberFormatException.
        double newRateDouble = Double.parseDouble(productList.get(position).getProduct_MRP()) - Double.parseDouble(productList.get(position).getProduct_rate());
        double point = (newRateDouble / Double.parseDouble(productList.get(position).getProduct_MRP())) * 100;
        // Only a positive discount shows the ribbon. A rate equal to or above the MRP gives 0 or
        // less, and an MRP of 0 with a non-negative rate gives NaN or negative infinity, so no
        // ribbon appears in those cases.
        if (point > 0) {
            holder.lnr_ribbon.setVisibility(View.VISIBLE);
            // The "##" pattern keeps no fraction digits and rounds half-even, so 12.5 becomes "12"
            // and 12.6 becomes "13".
            DecimalFormat df = new DecimalFormat("##");
            String strDouble = df.format(point);
            holder.tv_offerPercent.setText(strDouble + "% off");
        }


        holder.product_detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                fragment = new ProductDetailsFragment();
                relatedProductList = new ArrayList();
                Bundle args = new Bundle();
                // MedicalProduct must implement Serializable, or this cast throws
                // ClassCastException before the fragment opens.
                args.putSerializable("product detail", (Serializable) productList.get(position));
                fragment.setArguments(args);
                // This cast throws ClassCastException unless the context is the MainFragment host.
                // The back-stack entry lets Back return to this list.
                FragmentManager manager = ((MainFragment) mCtx).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
            }
        });


    }


    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only for the same
        // position and inflates a new one for each new position.
        return position;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tabName, original_price, duplicate_price, tv_offerPercent;
        ImageView tabImage_item;
        LinearLayout product_detail_layout, lnr_ribbon;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            tabName = itemView.findViewById(R.id.tabName);
            original_price = itemView.findViewById(R.id.original_price);
            duplicate_price = itemView.findViewById(R.id.duplicate_price);
            tv_offerPercent = itemView.findViewById(R.id.tv_offerPercent);
            tabImage_item = itemView.findViewById(R.id.tabImage_item);
            product_detail_layout = itemView.findViewById(R.id.product_detail_layout);
            lnr_ribbon = itemView.findViewById(R.id.lnr_ribbon);
        }
    }
}
