/*
 * Binds appointment rows whose layout depends on listType. "Doctor Appointment" (any case) hides
 * the lab section and shows payment state, status codes 0 to 3 and a conditional Pay button. Any
 * other type hides the three doctor sections and shows the test type with codes 0 and 1. Both
 * kinds split getDateTime into a date and a time. Tapping Pay stores the reference id, amount and
 * order_type "2" in SessionManager before it starts RazorpayPaymentActivity.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.RazorpayPaymentActivity;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.model.AppointmentsModel;

import java.util.ArrayList;

public class AppointmentsListAdapter extends RecyclerView.Adapter<AppointmentsListAdapter.ItemHolder> {


    ArrayList<AppointmentsModel> list;
    Context mContext;
    String listType;
    SessionManager sessionManager;
    /**
     * Shared by all rows. It is recomputed on every doctor-appointment bind before it is read.
     */
    int appontmentAmount = 0;

    public AppointmentsListAdapter(ArrayList<AppointmentsModel> list, Context mContext, String listType) {
        this.list = list;
        this.mContext = mContext;
        this.listType = listType;
        sessionManager = new SessionManager(mContext);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.doc_applist_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
        // Status arrives as a string code and is compared with equalsIgnoreCase, not parsed as a
        // number.
        String status = list.get(position).getApplicationStatus();
        if (listType.equalsIgnoreCase("Doctor Appointment")) {
            holder.linearLab.setVisibility(View.GONE);
            holder.appType.setText(list.get(position).getApplicationType());

            // Only the code "1" counts as paid. Every other value is shown as Pending.
            if (list.get(position).getDoc_pay_status().equalsIgnoreCase("1")) {
                holder.paystatus.setText("Paid");
            } else {
                holder.paystatus.setText("Pending");
            }

            // Each known code sets its own label and color. A code outside the handled set changes
            // neither, so the row keeps what was set before.
            if (status.equalsIgnoreCase("0")) {
                holder.appStatus.setText("New");
                holder.appStatus.setTextColor(mContext.getResources().getColor(R.color.color_new));
            }
            if (status.equalsIgnoreCase("1")) {
                holder.appStatus.setText("Accepted");
                holder.appStatus.setTextColor(mContext.getResources().getColor(R.color.color_accepted));
            }
            if (status.equalsIgnoreCase("2")) {
                holder.appStatus.setText("Denied");
                holder.appStatus.setTextColor(mContext.getResources().getColor(R.color.color_denied));
            }
            if (status.equalsIgnoreCase("3")) {
                holder.appStatus.setText("Completed");
                holder.appStatus.setTextColor(mContext.getResources().getColor(R.color.color_completed));
            }
            // A literal "null" string counts as 0. Any other value is parsed as an int, so "500"
            // gives 500, and non-numeric text throws NumberFormatException.
            if (list.get(position).getDoc_pay_amount().equalsIgnoreCase("null"))
                appontmentAmount = 0;
            else
                appontmentAmount = Integer.parseInt(list.get(position).getDoc_pay_amount());

            // All three must hold for the button to show. For example, pay status "0", amount 500
            // and type "Online" show it, while the same with "Offline" or amount 0 hides it.
            if (list.get(position).getDoc_pay_status().equalsIgnoreCase("0")&& appontmentAmount>0&&list.get(position).getDoc_appont_type().equalsIgnoreCase("Online")) {
                holder.btn_payNow.setVisibility(View.VISIBLE);

            } else {
                // recycled rows must not keep the pay button of a previous row
                holder.btn_payNow.setVisibility(View.GONE);
            }
        } else {
            // Lab rows hide every doctor-only section. They fill only testType and the status
            // label.
            holder.linearDoc1.setVisibility(View.GONE);
            holder.linearDoc2.setVisibility(View.GONE);
            holder.linearDoc3.setVisibility(View.GONE);
            holder.testType.setText(list.get(position).getTestType());
            if (status.equalsIgnoreCase("0")) {
                holder.appStatus.setText("New");
                holder.appStatus.setTextColor(mContext.getResources().getColor(R.color.color_new));
            }
            if (status.equalsIgnoreCase("1")) {
                holder.appStatus.setText("Completed");
                holder.appStatus.setTextColor(mContext.getResources().getColor(R.color.color_completed));
            }

        }
        String dateTime = list.get(position).getDateTime();
        // The value must hold a space. The first token is shown as the date and the second as the
        // time, and with no space dt[1] throws ArrayIndexOutOfBoundsException.
        String[] dt = dateTime.split(" ");
        holder.refId.setText("Ref Id : " + list.get(position).getReferenceId());
        holder.appDate.setText("Date : " + dt[0]);
        holder.appTime.setText("Time : " + dt[1]);
        holder.appFor.setText(list.get(position).getApplicationFor());

        // A new listener is set on each bind, so it always captures the position this holder
        // currently shows.
        holder.btn_payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys, including "order id" with a space, are what the payment screen is
                // given. They are written before startActivity so they are already stored when it
                // opens.
                sessionManager.putData("order id", list.get(position).getReferenceId());
                sessionManager.putData("order_final_amount", list.get(position).getDoc_pay_amount());
                // order_type "2" is the value this adapter uses for appointment payments.
                sessionManager.putData("order_type", "2");
                Intent intent = new Intent(mContext, RazorpayPaymentActivity.class);
                mContext.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLab, linearDoc1, linearDoc2;
        View linearDoc3;
        TextView refId, appDate, appTime, appFor, testType, appType, paystatus, appStatus;
        Button btn_payNow;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            linearLab = itemView.findViewById(R.id.linearLab);
            linearDoc1 = itemView.findViewById(R.id.linearDoc1);
            linearDoc2 = itemView.findViewById(R.id.linearDoc2);
            linearDoc3 = itemView.findViewById(R.id.linearDoc3);
            refId = itemView.findViewById(R.id.refId);
            appDate = itemView.findViewById(R.id.appDate);
            appTime = itemView.findViewById(R.id.appTime);
            appFor = itemView.findViewById(R.id.appFor);
            testType = itemView.findViewById(R.id.testType);
            appType = itemView.findViewById(R.id.appType);
            paystatus = itemView.findViewById(R.id.paystatus);
            appStatus = itemView.findViewById(R.id.appStatus);
            btn_payNow = itemView.findViewById(R.id.btn_payNow);
        }
    }
}
