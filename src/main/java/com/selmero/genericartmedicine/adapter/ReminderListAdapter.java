/*
 * Shows reminders as a read-only list. Each row binds the medicine name, dose time, daily dose and
 * intake dose of one ReminderModel. No click listeners are attached, so the rows only display
 * data.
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
import com.selmero.genericartmedicine.model.Category;
import com.selmero.genericartmedicine.model.ReminderModel;

import java.util.ArrayList;

public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ProductViewHolder> {
    private Context mCtx;
    /**
     * The caller's list, held and not copied, so the caller's later changes appear once the
     * adapter is notified.
     */
    private ArrayList<ReminderModel> productList;
    private ArrayList<ReminderModel> filteredData;

    private LayoutInflater inflater;
    String Status, Messages, M_key;
    Category product;
    private Fragment selectedFragmentNav;
    SQLiteDatabase database;


    public ReminderListAdapter(Context mCtx, ArrayList<ReminderModel> productList) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.filteredData = productList;
        inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_reminder_list, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the reminder's id, not the ReminderModel.
     */
    public Object getItem(int p) {
        return productList.get(p).getRemindID();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        holder.tab_name.setText(productList.get(position).getRemindMedicine());
        // Dose time is shown as HH:mm followed by AM/PM
        holder.tab_time.setText(productList.get(position).getRemindDoseTime().substring(0, 5) + " " + productList.get(position).getRemindTimeAMPM());
        holder.tab_dailyDose.setText(productList.get(position).getRemindDailyDose());
        holder.tab_inTakeDose.setText(productList.get(position).getRemindDoseIntake());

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
        TextView tab_time, tab_name, tab_inTakeDose, tab_dailyDose;
        ImageView tab_bell;

        /**
         * The views are looked up once per row view and reused on every later bind.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);

            tab_time = itemView.findViewById(R.id.tab_time);
            tab_name = itemView.findViewById(R.id.tab_name);
            tab_inTakeDose = itemView.findViewById(R.id.tab_inTakeDose);
            tab_dailyDose = itemView.findViewById(R.id.tab_dailyDose);
            tab_bell = itemView.findViewById(R.id.tab_bell);

        }
    }

}
