/*
 * Shows medicine products in a RecyclerView with image, name, selling rate, struck-through MRP,
 * packing type and a computed discount, plus add, plus and minus controls for the cart. Each
 * control writes the new quantity and total into the MedicalProduct and mirrors it into the local
 * SQLite product table through DbHandler. Add inserts a row with quantity 1, plus and minus update
 * it, and minus below 1 deletes the row and shows the add button again. A product count of "0" at
 * bind time decides which control is visible. Tapping the detail area replaces fragment_container
 * in the host, which must be a MainFragment, with ProductDetailsFragment carrying the product as a
 * Serializable argument.
 */
package com.selmero.genericartmedicine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

public class MedicalProductAdapter extends RecyclerView.Adapter<MedicalProductAdapter.ProductViewHolder>{
    private Context mCtx;
    /**
     * Held by reference, not copied, so count and total changes made by the click handlers land in
     * the caller's MedicalProduct objects.
     */
    private ArrayList<MedicalProduct> productList;
    private ArrayList<MedicalProduct> filteredData;
    MedicalProduct product;

    private Fragment selectedFragmentNav;
    private LayoutInflater inflater;
    DbHandler dbHandler;
    SQLiteDatabase database;

    String Status, Messages, M_key;

    public MedicalProductAdapter(Context mCtx, ArrayList<MedicalProduct> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // dbHandler is a field created once and shared by every holder. Click handlers use
        // whichever database instance was set last.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.best_seller_medical_product_item, parent, false);
        if (dbHandler == null) {
            dbHandler = new DbHandler(mCtx);
        }
        database = dbHandler.getWritableDatabase();
        database = dbHandler.getReadableDatabase();
        return new ProductViewHolder(view);
    }

    /**
     * Returns the product id at that position, not the MedicalProduct itself.
     */
    public Object getItem(int position) {
        return productList.get(position).getProduct_id();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // The image URL is the product's image path and file name joined with no separator; the
        // tab_items drawable shows while the image loads.
        Picasso.with(mCtx)
                .load(productList.get(position).getProduct_image_path()+ productList.get(position).getProduct_image_name())
                .placeholder(R.drawable.tab_items)
                .into(holder.tabImage_item);

        holder.tabName.setText(productList.get(position).getProduct_name());
        holder.original_price.setText("\u20B9 "+productList.get(position).getProduct_rate());
        holder.duplicate_price.setText("\u20B9 "+productList.get(position).getProduct_MRP());

        // OR-ing the flag adds strike-through while keeping the paint flags the view already had.
        holder.duplicate_price.setPaintFlags(holder.duplicate_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tabType.setText(productList.get(position).getPacking_type());

        // MRP and rate must parse as doubles or this throws NumberFormatException; for MRP "100"
        // and rate "75", (100 - 75) / 100 * 100 gives 25.0.
        double per = ((Double.parseDouble(productList.get(position).getProduct_MRP())- Double.parseDouble(productList.get(position).getProduct_rate()))/
                Double.parseDouble(productList.get(position).getProduct_MRP()))*100;
        // The "##" pattern shows no fraction digits and rounds half-even, so 25.0 gives "25",
        // 33.33 gives "33" and 12.5 gives "12".
        DecimalFormat form = new DecimalFormat("##");
        String temp = form.format(per);
        holder.tabPercentage.setText(temp+"% off");

        // The count is a string and must not be null; only the exact text "0", in any case, shows
        // the add button, and any other value is shown as-is in the counter.
        if(productList.get(position).getProduct_count().equalsIgnoreCase("0")){
            holder.counterLayout.setVisibility(View.GONE);
            holder.add_button.setVisibility(View.VISIBLE);
        }else{
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.add_button.setVisibility(View.GONE);
            holder.tabCount.setText(productList.get(position).getProduct_count());
        }

        // Adding always starts at quantity 1, so the total stored equals the rate, for example a
        // rate of "45.5" gives "45.5" and a rate of "45" gives "45.0".
        holder.add_button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                holder.add_button.setVisibility(View.GONE);
                holder.counterLayout.setVisibility(View.VISIBLE);
                holder.tabCount.setText("1");
                database = dbHandler.getReadableDatabase();
                database = dbHandler.getWritableDatabase();
                // The total is computed from the counter text just set, so the view text, the
                // model and the database row all carry the same count.
                double total = Double.parseDouble(holder.tabCount.getText().toString())*Double.parseDouble(productList.get(position).getProduct_rate());
                productList.get(position).setProduct_count(holder.tabCount.getText().toString());
                productList.get(position).setProduct_total(String.valueOf(total));
                dbHandler.insertProduct_data(
                        productList.get(position).getProduct_id(),
                        productList.get(position).getProduct_name(),
                        productList.get(position).getPacking_type(),
                        productList.get(position).getProduct_MRP(),
                        productList.get(position).getProduct_rate(),
                        productList.get(position).getProduct_image_path()+ productList.get(position).getProduct_image_name(),
                        holder.tabCount.getText().toString(),
                        String.valueOf(total),
                        productList.get(position).getPrescriptionFlag(),
                        database);
            }
        });

        // The new count is read back from the counter text, so the visible number drives the
        // quantity; for "2" and a rate of "20" the count becomes 3 and the total "60.0".
        holder.increase_tabCount.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                int count = Integer.parseInt(holder.tabCount.getText().toString()) + 1;
                holder.tabCount.setText(String.valueOf(count));
                database = dbHandler.getReadableDatabase();
                double total = Double.parseDouble(holder.tabCount.getText().toString())*Double.parseDouble(productList.get(position).getProduct_rate());
                productList.get(position).setProduct_count(holder.tabCount.getText().toString());
                productList.get(position).setProduct_total(String.valueOf(total));
                // Sends the same fields as the insert in the add handler, with the new count and
                // total.
                dbHandler.updateProduct_data(
                        productList.get(position).getProduct_id(),
                        productList.get(position).getProduct_name(),
                        productList.get(position).getPacking_type(),
                        productList.get(position).getProduct_MRP(),
                        productList.get(position).getProduct_rate(),
                        productList.get(position).getProduct_image_path()+ productList.get(position).getProduct_image_name(),
                        holder.tabCount.getText().toString(),
                        String.valueOf(total),
                        productList.get(position).getPrescriptionFlag(),
                        database);
            }
        });

        // A count of 1 drops to 0 and takes the first branch; higher counts are decremented and
        // saved like the plus handler.
        holder.decrease_tabCount.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                int count = Integer.parseInt(holder.tabCount.getText().toString()) - 1;
                if (count < 1) {
                    holder.add_button.setVisibility(View.VISIBLE);
                    holder.counterLayout.setVisibility(View.GONE);
                    // Resetting the model count to "0" makes a later bind of this position show
                    // the add button rather than the counter.
                    productList.get(position).setProduct_count("0");
                    // Removes the cart row by product id, passed as a bound parameter rather than
                    // spliced into the SQL text.
                    database.execSQL("delete from product"+" where product_id=?;", new Object[]{productList.get(position).getProduct_id()});
                } else {
                    holder.tabCount.setText(String.valueOf(count));
                    database = dbHandler.getReadableDatabase();
                    double total = Double.parseDouble(holder.tabCount.getText().toString())*Double.parseDouble(productList.get(position).getProduct_rate());
                    productList.get(position).setProduct_count(holder.tabCount.getText().toString());
                    productList.get(position).setProduct_total(String.valueOf(total));
                    dbHandler.updateProduct_data(
                            productList.get(position).getProduct_id(),
                            productList.get(position).getProduct_name(),
                            productList.get(position).getPacking_type(),
                            productList.get(position).getProduct_MRP(),
                            productList.get(position).getProduct_rate(),
                            productList.get(position).getProduct_image_path()+ productList.get(position).getProduct_image_name(),
                            holder.tabCount.getText().toString(),
                            String.valueOf(total),
                            productList.get(position).getPrescriptionFlag(),
                            database);
                }
            }
        });

        // Opening the details screen is pushed on the back stack, so Back returns to this list.
        holder.product_detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment productDetailFragment = new ProductDetailsFragment();
                Bundle productDetailbundle = new Bundle();
                // The detail screen reads the product under the key "product detail"; the cast
                // requires MedicalProduct to implement Serializable at runtime.
                productDetailbundle.putSerializable("product detail",(Serializable) productList.get(position));
                productDetailFragment.setArguments(productDetailbundle);
                // mCtx must be a MainFragment instance, or this cast throws ClassCastException.
                FragmentTransaction transaction = ((MainFragment) mCtx).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.fragment_container, productDetailFragment).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * The id is just the position, so it follows the row's place in the list rather than the
     * product.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position and creates a new one, through onCreateViewHolder, for every other position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up every child view of best_seller_medical_product_item once, so binding does not
     * search the layout again.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder{
        TextView tabName,tabType,original_price,duplicate_price,decrease_tabCount,tabPercentage,tabCount,increase_tabCount;
        ImageView  tabImage_item;
        Button add_button;
        LinearLayout counterLayout, product_detail_layout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tabName =  itemView.findViewById(R.id.tabName);
            tabType =  itemView.findViewById(R.id.tabType);
            original_price = itemView.findViewById(R.id.original_price);
            duplicate_price = itemView.findViewById(R.id.duplicate_price);
            decrease_tabCount = itemView.findViewById(R.id.decrease_tabCount);
            tabPercentage = itemView.findViewById(R.id.tabPercentage);
            tabCount =  itemView.findViewById(R.id.tabCount);
            increase_tabCount = itemView.findViewById(R.id.increase_tabCount);
            tabImage_item = itemView.findViewById(R.id.tabImage_item);
            add_button = itemView.findViewById(R.id.add_button);
            counterLayout = itemView.findViewById(R.id.counterLayout);
            product_detail_layout = itemView.findViewById(R.id.product_detail_layout);
        }
    }
}
