/*
 * Shows medical products as rows with name, packing type, rate, struck-through MRP and a discount
 * percentage. Each row also has an add button or a quantity counter, and both are backed by a
 * local SQLite cart through DbHandler. On each bind, DbHandler.getCount gives the row's stored
 * quantity, which picks between the add button and the counter. Add inserts a cart row, and the
 * plus and minus controls update it or delete it. Tapping the row opens ProductDetailsFragment
 * with the product. A name search through ValueFilter always runs over the list first given to the
 * constructor and replaces the shown list with its matches.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.CommonUtil;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.ProductDetailsFragment;
import com.selmero.genericartmedicine.model.MedicalProduct;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SearchMedicalProductAdapter extends RecyclerView.Adapter<SearchMedicalProductAdapter.ProductViewHolder>
        implements Filterable {

    private Context mCtx;
    /**
     * Rows shown now. publishResults replaces this list, so positions in bind and click handlers
     * refer to the filtered list.
     */
    private ArrayList<MedicalProduct> productList;
    /**
     * The full list passed to the constructor. It is never reassigned after construction, so each
     * search starts from all products rather than from the last result.
     */
    private ArrayList<MedicalProduct> filteredData;
    /**
     * Shared by all rows' click handlers. Each handler reassigns it, and the delete in the minus
     * handler uses whatever value it holds last.
     */
    SQLiteDatabase database;
    DbHandler dbHandler;
    private ValueFilter valueFilter;



    /**
     * The first two assignments are overwritten at once, so productList and filteredData both end
     * up as the given list. getFilter is called here so the ValueFilter exists from the start.
     */
    public SearchMedicalProductAdapter(Context mCtx, ArrayList<MedicalProduct> productList) {
        this.productList = new ArrayList<>();
        this.filteredData = null;
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        getFilter();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.product_list_item_vertical, parent, false);
        // The handler is created here so dbHandler and database exist before the first bind uses
        // them. The first holder creates both and later holders reuse them.
        if (dbHandler == null) {
            dbHandler=new DbHandler(mCtx);
            database= dbHandler.getWritableDatabase();
            database=dbHandler.getReadableDatabase();
        }
        return new ProductViewHolder(view);
    }
    /**
     * Returns the product name at the position, not the MedicalProduct.
     */
    public Object getItem(int position) {
        return productList.get(position).getProduct_name();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        // Builds the image address from path plus file name. tab_items shows while it loads.
        Picasso.with(mCtx)
                .load(productList.get(position).getProduct_image_path() + productList.get(position).getProduct_image_name())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.tab_items)
                .into(holder.tabImage_item);

        holder.tabName.setText(productList.get(position).getProduct_name());
        // The rate is shown as its raw string. The MRP below is reformatted.
        holder.original_price.setText("₹ "+ productList.get(position).getProduct_rate());
        // Formats the MRP with at most two decimals and drops trailing zeros, so "120.50" shows as
        // "₹ 120.5" and "120.00" as "₹ 120". A non-numeric MRP makes parseDouble throw a
        // NumberFormatException.
        holder.duplicate_price.setText("₹ " + new DecimalFormat("##.##").format(Double.parseDouble(productList.get(position).getProduct_MRP())));
        // ORs the strike-through bit into the existing flags so the other paint flags stay set.
        holder.duplicate_price.setPaintFlags(holder.duplicate_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);     //    this is for draw line in MRP

        holder.tabType.setText(productList.get(position).getPacking_type());

        /*==========================  this function is for percentage ========================*/
        double MRP=Double.parseDouble(productList.get(position).getProduct_MRP());
        // Both values are parsed from the model's strings. The rate must be numeric too, or
        // parseDouble throws.
        double RATE=Double.parseDouble(productList.get(position).getProduct_rate());
        // Discount as a share of MRP. For example, MRP 100 and rate 80 give (20/100)*100 = 20.
        double percentage=((MRP-RATE)/(MRP))*100;
        // Rounds to a whole number, so 20 shows as "20% off". The visibility check below compares
        // against this exact text.
        holder.tabPercentage.setText(new DecimalFormat("##").format(percentage)+"% off");
        /*==========================  end========================*/


        /*===========================  this is for percentage zero than it set visibility holder=========================*/
        if(holder.tabPercentage.getText().toString().equalsIgnoreCase("0% off"))
        {
            // Hidden only when the rounded text is "0% off". For example, MRP 300 and rate 299
            // give 0.33, which formats as "0% off" and is hidden.
            holder.tabPercentage.setVisibility(View.GONE);
        }
        else {
            holder.tabPercentage.setVisibility(View.VISIBLE);
        }
        /*===========================  end of the function =========================*/


/*----------------------------------------------------------------------------------------------------------------------------*/
        String a = dbHandler.getCount(productList.get(position).getProduct_id());
        // The code reads field 1 of the comma-separated result as the cart quantity and field 2 as
        // a product id. The result must have at least three fields, or data[2] throws.
        String data[] = a.split(",");
        // A stored quantity above zero shows the counter instead of the add button. For example,
        // field 1 "3" puts "3" in the counter. The model is updated so its count and id match the
        // cart.
        if(Integer.parseInt(data[1])>0){
            productList.get(position).setProduct_count(data[1]);
            productList.get(position).setProduct_id(data[2]);
            holder.add_button.setVisibility(View.GONE);
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.tabCount.setText(data[1]);
        }
        else{    // when its value is [0] then we set the layout visibility with following
            // With nothing stored, the model's count is reset to "0" and the add button is shown
            // again. This matters because holders can be rebound.
            productList.get(position).setProduct_count("0");
            productList.get(position).setProduct_id(data[2]);
            holder.add_button.setVisibility(View.VISIBLE);
            holder.counterLayout.setVisibility(View.GONE);
        }
/*----------------------------------------------------------------------------------------------------------------------------*/

        holder.add_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A product whose online-sale flag is "1" cannot be added.
                // CommonUtil.notForOnlineSale handles it and nothing is written.
                if(productList.get(position).getProductOnlineSale().equals("1")) {

                    new CommonUtil().notForOnlineSale(mCtx);

                }

                else {

                    // Switches the row to the counter starting at 1 and inserts a cart row for
                    // that quantity.
                    holder.add_button.setVisibility(View.GONE);
                    holder.counterLayout.setVisibility(View.VISIBLE);
                    holder.tabCount.setText("1");
                    database = dbHandler.getReadableDatabase();
                    database = dbHandler.getWritableDatabase();
                    // Price is quantity times rate. At quantity 1 and rate 45.5, the stored price
                    // is "45.5".
                    double my_price = Double.parseDouble(holder.tabCount.getText().toString()) * Double.parseDouble(productList.get(position).getProduct_rate());
                    dbHandler.insertProduct_data(
                            productList.get(position).getProduct_id(),
                            productList.get(position).getProduct_name(),
                            productList.get(position).getPacking_type(),
                            productList.get(position).getProduct_MRP(),
                            productList.get(position).getProduct_rate(),
                            productList.get(position).getProduct_image_path() + productList.get(position).getProduct_image_name(),
                            holder.tabCount.getText().toString(),
                            String.valueOf(my_price),
                            productList.get(position).getPrescriptionFlag(),
                            database);
                }
            }
        });

        holder.increase_tabCount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The counter's text is the source of the current quantity. The database is not
                // read here.
                int quantity = Integer.parseInt(holder.tabCount.getText().toString());
                quantity++;
                holder.tabCount.setText(String.valueOf(quantity));
                database = dbHandler.getReadableDatabase();
                // Recomputes the line price for the new quantity. For example, 2 × 45.5 gives
                // "91.0", which updateProduct_data then writes.
                double my_price = Double.parseDouble(holder.tabCount.getText().toString()) * Double.parseDouble(productList.get(position).getProduct_rate());
                dbHandler.updateProduct_data(
                        productList.get(position).getProduct_id(),
                        productList.get(position).getProduct_name(),
                        productList.get(position).getPacking_type(),
                        productList.get(position).getProduct_MRP(),
                        productList.get(position).getProduct_rate(),
                        productList.get(position).getProduct_image_path() + productList.get(position).getProduct_image_name(),
                        holder.tabCount.getText().toString(),
                        String.valueOf(my_price),
                        productList.get(position).getPrescriptionFlag(),
                        database);
            }
        });

        holder.decrease_tabCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.parseInt(holder.tabCount.getText().toString());
                quantity--;
                // Going below 1 removes the item, so quantity 1 minus one deletes the cart row
                // instead of storing 0.
                if (quantity < 1) {
                    holder.add_button.setVisibility(View.VISIBLE);
                    holder.counterLayout.setVisibility(View.GONE);
                    // Deletes by product_id through a bound parameter. The counter text is left as
                    // is, and the add handler sets it back to "1" on the next add.
                    database.execSQL("delete from product where product_id=?;", new Object[]{productList.get(position).getProduct_id()});
                }
                else
                {
                    // Shows the lowered quantity and rewrites price as quantity times rate. For
                    // example, 3 down to 2 at rate 10 stores "20.0".
                    holder.tabCount.setText(String.valueOf(quantity));
                    database = dbHandler.getReadableDatabase();
                    double my_price = Double.parseDouble(holder.tabCount.getText().toString()) * Double.parseDouble(productList.get(position).getProduct_rate());
                    dbHandler.updateProduct_data(
                            productList.get(position).getProduct_id(),
                            productList.get(position).getProduct_name(),
                            productList.get(position).getPacking_type(),
                            productList.get(position).getProduct_MRP(),
                            productList.get(position).getProduct_rate(),
                            productList.get(position).getProduct_image_path() + productList.get(position).getProduct_image_name(),
                            holder.tabCount.getText().toString(),
                            String.valueOf(my_price),
                            productList.get(position).getPrescriptionFlag(),
                            database);
                }
            }
        });
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole MedicalProduct to the details screen under the key "product
                // detail".
                Fragment fragment =new ProductDetailsFragment();
                Bundle bundle=new Bundle();
                // The cast throws a ClassCastException unless MedicalProduct implements
                // Serializable.
                bundle.putSerializable("product detail",(Serializable) productList.get(position));
                fragment.setArguments(bundle);
                // The context must be a MainFragment, or this cast throws a ClassCastException.
                MainFragment mainFragment=(MainFragment) mCtx;
                FragmentTransaction ft = mainFragment.getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                // Replaces fragment_container and keeps this list on the back stack, so Back
                // returns to it.
                ft.replace(R.id.fragment_container, fragment).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list.
        return productList.size();
    }


    @Override
    public Filter getFilter() {
        // Creates the ValueFilter once and returns the same instance on later calls.
        try {
            if (valueFilter == null) {
                valueFilter = new ValueFilter();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return valueFilter;

    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so a row's id changes when filtering reorders the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. RecyclerView only reuses a holder for rows of the
        // same type, so a holder is rebound only at its own position.
        return position;
    }

    /**
     * Finds every row view once when the row is inflated.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView tabName, tabType,original_price,duplicate_price,decrease_tabCount,tabPercentage,tabCount,increase_tabCount;
        ImageView tabImage_item;
        Button add_button;
        LinearLayout counterLayout,layout_main;

        public ProductViewHolder(View itemView) {
            super(itemView);

            tabName=itemView.findViewById(R.id.medicine_name);
            tabType=itemView.findViewById(R.id.medicine_type);
            original_price=itemView.findViewById(R.id.medicine_best_price);
            duplicate_price=itemView.findViewById(R.id.prod_mrp_rate);
            decrease_tabCount=itemView.findViewById(R.id.decrease_tabCount);
            tabPercentage=itemView.findViewById(R.id.prod_percentage);
            tabCount=itemView.findViewById(R.id.tabCount);
            increase_tabCount=itemView.findViewById(R.id.increase_tabCount);
            tabImage_item=itemView.findViewById(R.id.medicine_image);
            add_button=itemView.findViewById(R.id.add_button);
            counterLayout=itemView.findViewById(R.id.counterLayout);
            layout_main=itemView.findViewById(R.id.layout_main);
        }
    }

    /*----------------------------- searching method class---------------------------*/


    private class ValueFilter extends Filter {

        /**
         * Filter runs this method on a worker thread and passes the result to publishResults on
         * the main thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            // A null or empty query falls to the else branch and brings back the full list.
            if (charSequence != null && (charSequence.length() > 0)) {

                // names starting with the query come first, then names merely containing it
                ArrayList<MedicalProduct> filterList = new ArrayList<>();
                // Holds the names that contain the query without starting with it.
                ArrayList<MedicalProduct> filterList1 = new ArrayList<>();

                for (int i = 0; i < filteredData.size(); i++) {

                    // Case-insensitive prefix test. For the query "par", "Paracetamol" matches
                    // here, while "Sparacin" only matches the contains test below.
                    if (filteredData.get(i).getProduct_name().toUpperCase().startsWith(charSequence.toString().toUpperCase())) {

                        // Each match is copied into a new MedicalProduct. Bind later overwrites
                        // count and id from the cart database anyway.
                        MedicalProduct filterData = new MedicalProduct();
                        filterData.setProduct_count(filteredData.get(i).getProduct_id());
                        filterData.setProduct_id(filteredData.get(i).getProduct_id());
                        filterData.setProduct_name(filteredData.get(i).getProduct_name());
                        filterData.setPacking_type(filteredData.get(i).getPacking_type());
                        filterData.setProduct_MRP(filteredData.get(i).getProduct_MRP());
                        filterData.setProduct_rate(filteredData.get(i).getProduct_rate());
                        filterData.setProduct_image_name(filteredData.get(i).getProduct_image_name());
                        filterData.setProduct_image_path(filteredData.get(i).getProduct_image_path());
                        filterData.setPrescriptionFlag(filteredData.get(i).getPrescriptionFlag());
                        filterData.setProductOnlineSale(filteredData.get(i).getProductOnlineSale());
                        filterList.add(filterData);
                    }
                    else if(filteredData.get(i).getProduct_name().toUpperCase().contains(charSequence.toString().toUpperCase()))
                    {
                        // Same copy as the prefix branch, but it goes to the second list.
                        MedicalProduct filterData = new MedicalProduct();
                        filterData.setProduct_count(filteredData.get(i).getProduct_id());
                        filterData.setProduct_id(filteredData.get(i).getProduct_id());
                        filterData.setProduct_name(filteredData.get(i).getProduct_name());
                        filterData.setPacking_type(filteredData.get(i).getPacking_type());
                        filterData.setProduct_MRP(filteredData.get(i).getProduct_MRP());
                        filterData.setProduct_rate(filteredData.get(i).getProduct_rate());
                        filterData.setProduct_image_name(filteredData.get(i).getProduct_image_name());
                        filterData.setProduct_image_path(filteredData.get(i).getProduct_image_path());
                        filterData.setPrescriptionFlag(filteredData.get(i).getPrescriptionFlag());
                        filterData.setProductOnlineSale(filteredData.get(i).getProductOnlineSale());
                        filterList1.add(filterData);
                    }
                }
                // Appends the contains-only matches after the prefix matches, so prefix hits
                // always list first.
                filterList.addAll(filterList1);
                results.count = filterList.size();
                results.values = filterList;

                if(filterList.size() ==0)
                {
                    // Shows a short warning when no name matches. The shown list is still replaced
                    // by the empty result.
                    FancyToast.makeText(mCtx, "No Item", FancyToast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                }

            } else {
                // Hands back the constructor's list object itself, not a copy.
                results.count = filteredData.size();
                results.values = filteredData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swaps in the result list. filteredData is untouched, so clearing the query brings
            // back every product. notifyDataSetChanged rebinds all rows.
            productList = (ArrayList<MedicalProduct>) filterResults.values;
            notifyDataSetChanged();

        }

    }
}
