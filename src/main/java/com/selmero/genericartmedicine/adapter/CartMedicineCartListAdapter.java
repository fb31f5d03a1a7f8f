/*
 * Shows the saved cart items in a RecyclerView and keeps each row's quantity in step with a local
 * SQLite table through DbHandler. onBindViewHolder fills a row from productList and reads the
 * stored quantity to choose between the add button and the counter. It also wires add, increase,
 * decrease and delete listeners that write back to the database. productList is the list on
 * screen, while filteredData keeps the full list that ValueFilter searches, and publishResults
 * swaps productList for the matches.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartMedicineCartListAdapter extends RecyclerView.Adapter<CartMedicineCartListAdapter.ProductViewHolder> implements Filterable {
    private Context mCtx;
    /**
     * The list currently shown. Item count, positions and every listener refer to it, and a
     * published filter result replaces it.
     */
    private ArrayList<MedicalProduct> productList = new ArrayList<>();
   DbHandler dbHandler;
    /**
     * Shared connection field. Each listener reassigns it just before its own insert, update or
     * delete, so no listener relies on a value left by another.
     */
    SQLiteDatabase database;
    /**
     * Full list the filter searches. It is the same object as productList until a filter result is
     * published, which is why removeAt compares references.
     */
    private ArrayList<MedicalProduct> filteredData = null;
    private ValueFilter valueFilter;


    //getting the context and product list with constructor
    public CartMedicineCartListAdapter(Context mCtx, ArrayList<MedicalProduct> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        // Both fields point at the same list at first, so removing from one removes from both.
        filteredData = productList;
        // Builds the filter up front. The returned value is not used here.
        getFilter();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View listItem= LayoutInflater.from(mCtx).inflate(R.layout.cart_list_item, parent, false);
        // The handler is created once, with the first holder. All listeners read this shared
        // field, not the handler from their own creation.
        if (dbHandler == null) {
            dbHandler = new DbHandler(mCtx);
        }
        database = dbHandler.getWritableDatabase();
        // Of the two calls, only the readable one's result stays in the field.
        database = dbHandler.getReadableDatabase();
        return new ProductViewHolder(listItem);
    }

    public Object getItem(int position) {
          // Returns only the product's name, not the MedicalProduct itself.
          return productList.get(position).getProduct_name();
    }

    //this method is binding the cart_list_item data on each row
    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {

        //loading the image in medicine_image
        Picasso.with(mCtx)
                .load(productList.get(position).getProduct_image_path())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.tab_items)
                .into(holder.tabImage_item);

        // setting medicine name
        holder.tabName.setText(productList.get(position).getProduct_name());

        // setting medicine (best) price
        holder.original_price.setText("₹ "+productList.get(position).getProduct_rate());

        // setting MRP and paintflag for crossed text
        holder.duplicate_price.setText("₹ "+productList.get(position).getProduct_MRP());
        // OR-ing the flag keeps the existing paint flags and adds strikethrough, so the MRP shows
        // crossed out beside the lower rate.
        holder.duplicate_price.setPaintFlags(holder.duplicate_price.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);

        // setting medicine type
        holder.tabType.setText(productList.get(position).getPacking_type());

        //calculating discount percentage and setting it to discount text on each item of recyclerview
        double doubleValue1 = Double.parseDouble(productList.get(position).getProduct_MRP());
        double doubleValue2 = Double.parseDouble(productList.get(position).getProduct_rate());

        // Discount is measured against MRP: MRP 120 and rate 90 give (120 - 90) / 120 * 100 = 25,
        // shown as "25% off".
        double discount = ((doubleValue1 - doubleValue2)/doubleValue1) * 100;
        // The ## pattern drops the fraction, rounding with DecimalFormat's default half-even mode,
        // so 33.33 shows as 33.
        DecimalFormat decimalformat = new DecimalFormat("##");
        holder.tabPercentage.setText(decimalformat.format(discount)+"% off");
        // Equal MRP and rate give "0% off", which is hidden. Visibility is set in both branches so
        // every bind leaves the label matching the current prices.
        if(holder.tabPercentage.getText().toString().equalsIgnoreCase("0% off"))
        {
            holder.tabPercentage.setVisibility(View.GONE);
        }
        else {
            holder.tabPercentage.setVisibility(View.VISIBLE);
        }

        String count =dbHandler.getCount(productList.get(position).getProduct_id());
        // getCount returns a comma-separated string. This code reads the quantity from field 1 and
        // the stored product id from field 2, so the split must yield at least three fields.
        String []count1=count.split(",");
        // A stored quantity above zero shows the counter with that quantity. Otherwise the add
        // button is shown and the model's count is reset to "0". Either way the model takes the id
        // returned by the database.
        if (Integer.parseInt(count1[1])>0)
        {
            productList.get(position).setProduct_count(count1[1]);
            productList.get(position).setProduct_id(count1[2]);
            holder.add_button.setVisibility(View.GONE);
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.tabCount.setText(count1[1]);

        }
        else
        {
            productList.get(position).setProduct_count("0");
            productList.get(position).setProduct_id(count1[2]);
            holder.add_button.setVisibility(View.VISIBLE);
            holder.counterLayout.setVisibility(View.GONE);
        }

        holder.add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row switches to the counter at quantity 1 before the database is touched.
                holder.add_button.setVisibility(View.GONE);
                holder.counterLayout.setVisibility(View.VISIBLE);
                holder.tabCount.setText("1");

                database =dbHandler.getReadableDatabase();
                database =dbHandler.getWritableDatabase();

                // Total price is quantity times rate. Here the quantity is always 1, so price1
                // equals the rate, e.g. 1 * 45.5 = 45.5.
                double price1 =Double.parseDouble(holder.tabCount.getText().toString())*Double.parseDouble(productList.get(position).getProduct_rate());

                // Inserts a new cart row rather than updating, since the add button is only shown
                // when the stored quantity was not above zero.
                dbHandler.insertProduct_data(productList.get(position).getProduct_id(),
                        productList.get(position).getProduct_name(),
                        productList.get(position).getPacking_type(),
                        productList.get(position).getProduct_MRP(),
                        productList.get(position).getProduct_rate(),
                        productList.get(position).getProduct_image_path(),
                        holder.tabCount.getText().toString(),
                        String.valueOf(price1),
                        productList.get(position).getPrescriptionFlag(),database);
            }
        });

        // increase tab count
        holder.increase_tabCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The quantity is read back from the TextView, so the displayed text decides the
                // new count: 2 becomes 3.
                int count =  Integer.parseInt(holder.tabCount.getText().toString());
                count=count+1;
                holder.tabCount.setText(String.valueOf(count));
                database =dbHandler.getReadableDatabase();

                // The stored total is recomputed from scratch: quantity 3 at rate 45.5 gives
                // 136.5.
                double rate =Double.parseDouble(holder.tabCount.getText().toString())*Double.parseDouble(productList.get(position).getProduct_rate());

                // Updates the row keyed by product id with the new quantity and total.
                dbHandler.updateProduct_data(productList.get(position).getProduct_id(),
                        productList.get(position).getProduct_name(),
                        productList.get(position).getPacking_type(),
                        productList.get(position).getProduct_MRP(),
                        productList.get(position).getProduct_rate(),
                        productList.get(position).getProduct_image_path(),
                        holder.tabCount.getText().toString(),
                        String.valueOf(rate),productList.get(position).getPrescriptionFlag(),database);

            }
        });

        // decrease tab count
        holder.decrease_tabCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int countnew =  Integer.parseInt(holder.tabCount.getText().toString());
                countnew=countnew-1;
                // When the count would drop below 1, nothing is written and the label keeps 1 with
                // the counter still shown, so removal goes through the delete button instead.
                if(countnew<1){
                    holder.add_button.setVisibility(View.GONE);
                    holder.counterLayout.setVisibility(View.VISIBLE);

                }else {
                    // Otherwise the lower count is shown and stored the same way as an increase: 3
                    // at rate 45.5 becomes 2 and 91.0.
                    holder.tabCount.setText(String.valueOf(countnew));
                    database = dbHandler.getReadableDatabase();
                    double rate = Double.parseDouble(holder.tabCount.getText().toString()) * Double.parseDouble(productList.get(position).getProduct_rate());
                    dbHandler.updateProduct_data(productList.get(position).getProduct_id(),
                            productList.get(position).getProduct_name(),
                            productList.get(position).getPacking_type(),
                            productList.get(position).getProduct_MRP(),
                            productList.get(position).getProduct_rate(),
                            productList.get(position).getProduct_image_path(),
                            holder.tabCount.getText().toString(),
                            String.valueOf(rate), productList.get(position).getPrescriptionFlag(), database);
                }
            }
        });

        holder.product_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion happens only after the user confirms in a dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCtx);
                alertDialog.setTitle("Delete Item");
                alertDialog.setMessage("Are you sure you want to delete?");
                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        database =dbHandler.getReadableDatabase();
                        // The parameterised query removes the row by the product id bound into the
                        // model during onBindViewHolder.
                        database.execSQL("delete from product where product_id=?;", new Object[]{productList.get(position).getProduct_id()});
                        notifyDataSetChanged();
                        // position is the value captured when this row was bound. removeAt's range
                        // update rebinds later rows, so their captured positions shift down too.
                        removeAt(position);
                    }
                });

                alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
    }

    public void removeAt(int position) {
        MedicalProduct removed = productList.remove(position);
        // When filtering has given productList its own list, the item is also removed from
        // filteredData by matching product id, so it does not return when the filter is cleared.
        // When both fields hold the same list, one remove already covers both.
        if (filteredData != productList) {
            for (int i = 0; i < filteredData.size(); i++) {
                if (removed.getProduct_id().equals(filteredData.get(i).getProduct_id())) {
                    filteredData.remove(i);
                    break;
                }
            }
        }
        notifyItemRemoved(position);
        // Rebinding from position to the end refreshes the positions that later rows' listeners
        // captured.
        notifyItemRangeChanged(position, productList.size());
    }


    @Override
    public int getItemCount() {
        // Counts only the shown list, so an active filter shrinks the item count.
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change when a row above is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position
        // and a new holder is created for each distinct position.
        return position;
    }


    /**
        this class is for assigning views by their ids to the
    variables, the variables will be used later for setting
    the values on the views.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView tabImage_item ;
        /**
         * product_delete, increase_tabCount and decrease_tabCount are TextViews that serve as
         * click targets.
         */
        TextView tabName, original_price, duplicate_price, tabType, tabPercentage,tabCount,product_delete,increase_tabCount,decrease_tabCount;
        Button add_button;
        LinearLayout counterLayout;
        public ProductViewHolder(View itemView) {
            super(itemView);

            tabName = itemView.findViewById(R.id.medicine_name);
            product_delete = itemView.findViewById(R.id.delete_button);
            tabType = itemView.findViewById(R.id.medicine_type);
            original_price = itemView.findViewById(R.id.medicine_best_price);
            duplicate_price = itemView.findViewById(R.id.prod_mrp_rate);
            decrease_tabCount = itemView.findViewById(R.id.decrease_tabCount);
            tabPercentage = itemView.findViewById(R.id.prod_percentage);
            tabCount = itemView.findViewById(R.id.tabCount);
            increase_tabCount = itemView.findViewById(R.id.increase_tabCount);
            tabImage_item =  itemView.findViewById(R.id.medicine_image);
            add_button = itemView.findViewById(R.id.add_button);
            counterLayout = itemView.findViewById(R.id.counterLayout);
        }
    }

    @Override
    public Filter getFilter() {

        try {
            // Created once and returned again on every later call.
            if (valueFilter == null) {

                valueFilter = new ValueFilter();
            }
        }
        catch (NullPointerException ex)
        {
            ex.printStackTrace();
        }

        return valueFilter;
    }


    /**
     * Name-prefix search over filteredData whose result replaces productList.
     */
    private class ValueFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Null or empty text restores the full list. Any other text keeps products whose name
            // starts with it, ignoring case, e.g. "para" matches "Paracetamol 500".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<MedicalProduct> filterList = new ArrayList<>();
                for (int i = 0; i < filteredData.size(); i++) {
                    if ((filteredData.get(i).getProduct_name().toUpperCase())
                            .startsWith(constraint.toString().toUpperCase())) {

                        // Matches are copied into new MedicalProduct objects, so changes made to
                        // them while binding do not reach the objects in filteredData.
                        MedicalProduct productsForFilter = new MedicalProduct();

                        productsForFilter.setProduct_count(filteredData.get(i).getProduct_id());
                        productsForFilter.setProduct_id(filteredData.get(i).getProduct_id());
                        productsForFilter.setProduct_name(filteredData.get(i).getProduct_name());
                        productsForFilter.setPacking_type(filteredData.get(i).getPacking_type());
                        productsForFilter.setProduct_MRP(filteredData.get(i).getProduct_MRP());
                        productsForFilter.setProduct_rate(filteredData.get(i).getProduct_rate());
                        productsForFilter.setProduct_image_name(filteredData.get(i).getProduct_image_name());
                        productsForFilter.setProduct_image_path(filteredData.get(i).getProduct_image_path());
                        productsForFilter.setPrescriptionFlag(filteredData.get(i).getPrescriptionFlag());

                        filterList.add(productsForFilter);

                    }

                }
                results.count = filterList.size();
                results.values = filterList;
                // An empty match list still becomes the shown list, leaving the cart blank, and a
                // warning toast reports it.
                if (filterList.size()==0) {
                    FancyToast.makeText(mCtx,"No Item",
                            Toast.LENGTH_SHORT,
                            FancyToast.WARNING, false)
                            .show();
                }
            }
            else {
                // The full list object itself is returned, so after publishing, productList and
                // filteredData are the same list again.
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and redraws every row. Filter runs this on the UI thread
            // after performFiltering.
            productList = (ArrayList<MedicalProduct>) results.values;
            notifyDataSetChanged();
        }
    }


}
