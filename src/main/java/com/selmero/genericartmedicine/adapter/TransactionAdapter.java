/*
 * Lists transactions, each row showing either a credit or a debit panel chosen by payment type, in
 * any letter case. onBindViewHolder splits the stored timestamp into a date part and a time part.
 * It reorders the date to day-month-year and converts the time to 12-hour form. It then fills the
 * chosen panel's narration, amount and date.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.model.TransactionModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ItemHolder> {
    List<TransactionModel> list;
    Context mContext;
    /**
     * Shared across binds; when a time fails to parse, the row shows whatever the last successful
     * bind left here, or null before any success.
     */
    String time;
    public TransactionAdapter(List<TransactionModel> list, Context context){
        this.list= list;
        this.mContext = context;
    }
    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.transaction_adapter_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Both panels start hidden so a recycled view never keeps the previous row's panel; a
        // payment type other than Credit or Debit leaves the row blank.
        holder.credit_layout.setVisibility(View.INVISIBLE);
        holder.debit_layout.setVisibility(View.INVISIBLE);
        String transaction_date = list.get(position).getTransaction_Date();
        // Expects "yyyy-MM-dd HH:mm:ss"; a value without a space, or with fewer than three
        // dash-separated date parts, throws an index error before the text is built.
        String[] date = transaction_date.split(" ");
        String[] date1 = date[0].split("-");
        String timePart = date[1];
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date dt;
        try {
            dt = sdf.parse(timePart);
            // Reformats to 12-hour time with an AM/PM marker, so 14:30:00 becomes 02:30:00 PM.
            sdf = new SimpleDateFormat("hh:mm:ss aa"); //Only time
            time = sdf.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reverses the date parts and joins them with two spaces, so YYYY-MM-DD with 14:30:00
        // gives DD-MM-YYYY  02:30:00 PM.
        String date_Time = date1[2] + "-" + date1[1] + "-" + date1[0] + "  " + time;
        if (list.get(position).getPayment_Type().equalsIgnoreCase("Credit")) {
            holder.credit_layout.setVisibility(View.VISIBLE);
            holder.debit_layout.setVisibility(View.INVISIBLE);
            holder.credit_narration.setText(list.get(position).getTransaction_Description());
            // Type "1" shows the amount text as stored, with a Rs. prefix. Any other type parses
            // it as a float and rounds to the nearest whole number, so "12.6" shows as 13 with no
            // prefix.
            if (list.get(position).getTransaction_Type().equalsIgnoreCase("1")) {
                holder.credit_amount.setText("Rs. " + list.get(position).getTransaction_Amount());
           } else {
                holder.credit_amount.setText(String.valueOf(Math.round(Float.parseFloat(list.get(position).getTransaction_Amount()))));
            }
            holder.credit_date.setText(date_Time);
        } else if (list.get(position).getPayment_Type().equalsIgnoreCase("Debit")) {
            holder.debit_layout.setVisibility(View.VISIBLE);
            holder.credit_layout.setVisibility(View.INVISIBLE);
            holder.debit_narration.setText(list.get(position).getTransaction_Description());
            if (list.get(position).getTransaction_Type().equalsIgnoreCase("1")) {
                holder.debit_amount.setText("Rs. " + list.get(position).getTransaction_Amount());
           } else {
                holder.debit_amount.setText(String.valueOf(Math.round(Float.parseFloat(list.get(position).getTransaction_Amount()))));
            }
            holder.debit_date.setText(date_Time);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return list.size();
    }

    /**
     * Holds both panels, each with three labels, for one transaction_adapter_layout row.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout credit_layout,debit_layout;
        TextView credit_narration,credit_amount,credit_date,debit_narration,debit_amount,debit_date;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            credit_amount = (TextView) itemView.findViewById(R.id.credit_amount);
            credit_narration = (TextView) itemView.findViewById(R.id.credit_narration);
            credit_date = (TextView) itemView.findViewById(R.id.credit_date);
            credit_layout = (LinearLayout) itemView.findViewById(R.id.credit_layout);
            debit_layout = (LinearLayout) itemView.findViewById(R.id.debit_layout);
            debit_amount = (TextView) itemView.findViewById(R.id.debit_amount);
            debit_narration= (TextView) itemView.findViewById(R.id.debit_narration);
            debit_date = (TextView) itemView.findViewById(R.id.debit_date);
        }
    }
}
