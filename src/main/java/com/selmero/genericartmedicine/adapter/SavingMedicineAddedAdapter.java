/*
 * Shows the same saving-calculation rows as SavingMedicineAdapter, using the same calculation_list
 * layout and the same price and percent formatting, but with the delete icon hidden in every row.
 * Deletion sends no request here; its confirm dialog passes the CalcID to
 * imageClickListner.delClick.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.ImageClickListner;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.model.SavingMedicine;

import java.text.DecimalFormat;
import java.util.List;

public class SavingMedicineAddedAdapter extends RecyclerView.Adapter<SavingMedicineAddedAdapter.ProductViewHolder> {
    private Context mCtx;
    /**
     * The caller's list, held and not copied.
     */
    private List<SavingMedicine> productList = null;
    private List<SavingMedicine> productList_item = null;
    private List<SavingMedicine> filteredData = null;
    private LayoutInflater inflater;
    String Status, Messages, M_key;
    SavingMedicine product;
    private Fragment selectedFragmentNav;
    /**
     * Set only by the one-argument constructor.
     */
    ImageClickListner imageClickListner;

    /**
     * Only casts context to ImageClickListner; a context that does not implement it raises a new
     * ClassCastException.
     */
    public SavingMedicineAddedAdapter(Context context) {
        try {
            imageClickListner = ((ImageClickListner) context);
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    public SavingMedicineAddedAdapter(Context mCtx, List<SavingMedicine> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.calculation_list, parent, false);
        return new ProductViewHolder(view);
    }

    public Object getItem(int p) {
        return productList.get(p).getCalcID();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        holder.BrandMedicine.setText(productList.get(position).getBrandMedicine());
        holder.GenericCode.setText(productList.get(position).getGenericCode());
        // As in the other adapter, one trailing ".0" is removed, so "99.0" shows as the rupee sign
        // followed by "99".
        holder.BrandPrice.setText("\u20B9 " + productList.get(position).getBrandPrice().replaceAll("\\.0$", ""));
        holder.GenericPrice.setText("\u20B9 " + productList.get(position).getGenericPrice().replaceAll("\\.0$", ""));
        holder.SavingAmount.setText("\u20B9 " + productList.get(position).getSavingAmount().replaceAll("\\.0$", ""));
        DecimalFormat df = new DecimalFormat("##.##");
        // For example, "12.5" shows "12.5%" and "40.0" shows "40%".
        holder.SavingPercent.setText(df.format(Double.parseDouble(productList.get(position).getSavingPercent())) + "%");

        holder.del_SavingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setTitle("Delete Address");
                builder.setMessage("Are you sure you want to delete?");

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Passes the CalcID of the row as bound; a ClassCastException thrown
                            // inside delClick is ignored.
                            imageClickListner.delClick(productList.get(position).getCalcID());
                        } catch (ClassCastException ignored) {

                        }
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

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int p) {
        return 0;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView BrandMedicine, GenericCode, desc, BrandPrice, GenericPrice, SavingAmount, SavingPercent;
        ImageView del_SavingItem;

        public ProductViewHolder(View itemView) {
            super(itemView);
            del_SavingItem = itemView.findViewById(R.id.del_SavingItem);
            // Hidden once per row view; binding never shows it again, so recycled rows stay
            // without the icon.
            del_SavingItem.setVisibility(View.GONE);
            BrandMedicine = itemView.findViewById(R.id.BrandMedicine);
            GenericCode = itemView.findViewById(R.id.GenericCode);
            BrandPrice = itemView.findViewById(R.id.BrandPrice);
            GenericPrice = itemView.findViewById(R.id.GenericPrice);
            SavingAmount = itemView.findViewById(R.id.SavingAmount);
            SavingPercent = itemView.findViewById(R.id.SavingPercent);

        }
    }

}
