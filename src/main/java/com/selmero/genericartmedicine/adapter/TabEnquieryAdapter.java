/*
 * Lists saving-calculator enquiries in a RecyclerView, one row per EnquieryModel with its id,
 * status, date, total saving amount and percent, and address. Each row holds a nested RecyclerView
 * that stays hidden until its toggle text is tapped. Expanding copies that enquiry's saving
 * medicines into a new list and gives it a fresh SavingMedicineAddedAdapter, while collapsing only
 * hides the nested list. Binding always resets a row to collapsed, so a recycled holder never
 * keeps another row's details.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.model.Category;
import com.selmero.genericartmedicine.model.EnquieryModel;
import com.selmero.genericartmedicine.model.SavingMedicine;

import java.util.ArrayList;

public class TabEnquieryAdapter extends RecyclerView.Adapter<TabEnquieryAdapter.ProductViewHolder> {
    String M_key;
    private Context mCtx;
    private ArrayList<EnquieryModel> productList;
    Category product;

    private LayoutInflater inflater;

    private ArrayList<EnquieryModel> filteredData;
    String Status;
    String Messages;

    SQLiteDatabase database;
    SavingMedicineAddedAdapter savingMedicineAddedAdapter;
    private Fragment selectedFragmentNav;

    public TabEnquieryAdapter(Context mCtx, ArrayList<EnquieryModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        // productList and filteredData refer to the same list passed in, not copies.
        this.filteredData = productList;

        this.inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setupRecycler() {
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView CalcID;
        TextView EnqStatus;
        TextView CalcDate;
        TextView total_saving_amount;
        TextView total_saving_per;
        TextView Address;
        TextView view_more_less;
        private RecyclerView recyclerView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            CalcID = (TextView) itemView.findViewById(R.id.CalcID);
            EnqStatus = (TextView) itemView.findViewById(R.id.EnqStatus);
            CalcDate = (TextView) itemView.findViewById(R.id.CalcDate);
            total_saving_amount = (TextView) itemView.findViewById(R.id.total_saving_amount);
            total_saving_per = (TextView) itemView.findViewById(R.id.total_saving_per);
            Address = (TextView) itemView.findViewById(R.id.Address);
            view_more_less = (TextView) itemView.findViewById(R.id.view_more_less);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerviewItem);
            // Each holder's nested list gets its own LinearLayoutManager once, at creation, and
            // keeps it across rebinds.
            recyclerView.setLayoutManager(new LinearLayoutManager(mCtx));
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.enquiery_tab_item_list, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    public Object getItem(int position) {
        // Returns the enquiry's CalcID, not the model itself.
        return productList.get(position).getCalcID();
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        // String-resource labels are prefixed to the raw values; the saving amount gets a rupee
        // sign, e.g. 250 shows as "₹ 250".
        holder.CalcID.setText(mCtx.getResources().getString(R.string.mp_enquiry) + productList.get(position).getCalcID());
        holder.EnqStatus.setText(productList.get(position).getEnqStatus());
        holder.CalcDate.setText(mCtx.getResources().getString(R.string.mp_row_order_date) + productList.get(position).getCalcDate());
        holder.total_saving_amount.setText("\u20B9 " + productList.get(position).getTotal_saving_amount());
        holder.total_saving_per.setText(productList.get(position).getTotal_saving_per());
        holder.Address.setText(productList.get(position).getAddress());
        holder.view_more_less.setText("View Details >>");
        // Hiding the list and clearing its adapter here undoes any expanded state a recycled
        // holder carried from another position.
        holder.recyclerView.setVisibility(View.GONE);
        holder.recyclerView.setAdapter(null);

        // Logs the saving list size for every bound row; getSavingArray must return a list here,
        // or this line throws.
        Log.e("Size_od_list", String.valueOf(productList.get(position).getSavingArray().size()));

        holder.view_more_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener uses the position captured at bind time.
                final int i = position;
                // A visible nested list means the row is expanded, so this tap collapses it; the
                // nested adapter stays attached until the next bind.
                if (holder.recyclerView.getVisibility() == View.VISIBLE) {
                    holder.view_more_less.setText("View Details >>");
                    holder.recyclerView.setVisibility(View.GONE);
                } else {
                    ArrayList<SavingMedicine> savingMedicineArrayList;
                    SavingMedicine product;
                    savingMedicineArrayList = new ArrayList<>();
                    // Each saving entry is copied field by field into a new SavingMedicine; an
                    // empty saving array yields an empty nested list that is still shown.
                    for (int j = 0; j < productList.get(i).getSavingArray().size(); j++) {

                        product = new SavingMedicine();
                        product.setCalcItemID(productList.get(i).getSavingArray().get(j).getCalcItemID());
                        product.setCalcID(productList.get(i).getSavingArray().get(j).getCalcID());
                        product.setBrandMedicine(productList.get(i).getSavingArray().get(j).getBrandMedicine());
                        product.setBrandPrice(productList.get(i).getSavingArray().get(j).getBrandPrice());
                        product.setGenericCode(productList.get(i).getSavingArray().get(j).getGenericCode());
                        product.setGenericPrice(productList.get(i).getSavingArray().get(j).getGenericPrice());
                        product.setSavingAmount(productList.get(i).getSavingArray().get(j).getSavingAmount());
                        product.setSavingPercent(productList.get(i).getSavingArray().get(j).getSavingPercent());

                        savingMedicineArrayList.add(product);
                    }

                    // A new nested adapter is built on every expand and also stored in the shared
                    // field, which ends up holding the adapter of the most recently expanded row.
                    savingMedicineAddedAdapter = new SavingMedicineAddedAdapter(mCtx, savingMedicineArrayList);
                    holder.recyclerView.setAdapter(savingMedicineAddedAdapter);

                    holder.view_more_less.setText("Hide Details");
                    holder.recyclerView.setVisibility(View.VISIBLE);

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return productList.size();
    }
}
