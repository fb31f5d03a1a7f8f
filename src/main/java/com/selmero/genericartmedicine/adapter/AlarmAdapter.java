/*
 * Lists saved medicine alarms, one row per AlarmModel, with the medicine name, dose, time and
 * seven weekday labels. Each bind first resets all weekday colors to the holder's defaults,
 * because recycled rows keep earlier colors, then paints red each day whose getter is non-null.
 * Tapping a row asks DbHandler for every alarm with that medicine name and opens AddAlarmFragment
 * with them in R.id.frame_layout, on the back stack. One DbHandler is shared by all rows once the
 * first bind creates it.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.fragment.AddAlarmFragment;
import com.selmero.genericartmedicine.model.AlarmModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ItemHolder> {

    Context mContext;
    DbHandler handler;

    List<AlarmModel> alarmList = new ArrayList<>();
    /**
     * Overwritten on every row tap with that tap's query result. It is only read inside the click
     * handler.
     */
    List<AlarmModel> alarmListNew = new ArrayList<>();


    /**
     * Keeps the caller's list reference, so row count and contents follow that list. Changes to it
     * still need a notify call to redraw.
     */
    public AlarmAdapter(List<AlarmModel> alarmList, Context mContext) {
        this.alarmList = alarmList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.alarm_list_row, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {

        // One DbHandler is made on first bind and reused. The click handler below uses this db handle.
        if (handler == null) {
            handler = new DbHandler(mContext);
        }
        // Fetched again on each bind and captured by that row's click handler, which queries
        // through it later.
        final SQLiteDatabase db = handler.getReadableDatabase();
        holder.medicine_name.setText(alarmList.get(position).getMedName());
        holder.medicine_dose.setText(alarmList.get(position).getDose());
        holder.medicine_timing.setText(alarmList.get(position).getTimeMillis());
        // Resetting all seven labels first matters: without it, a recycled row that showed Monday
        // red would stay red for an alarm without Monday.
        holder.mon.setTextColor(holder.defaultDayColors);
        holder.tue.setTextColor(holder.defaultDayColors);
        holder.wed.setTextColor(holder.defaultDayColors);
        holder.thu.setTextColor(holder.defaultDayColors);
        holder.fri.setTextColor(holder.defaultDayColors);
        holder.sat.setTextColor(holder.defaultDayColors);
        holder.sun.setTextColor(holder.defaultDayColors);
        // set red color to that day from which days alarm is set
        if (alarmList.get(position).getMon() != null) {
            holder.mon.setTextColor(Color.RED);
        }
        if (alarmList.get(position).getTue() != null) {
            holder.tue.setTextColor(Color.RED);
        }
        if (alarmList.get(position).getWed() != null) {
            holder.wed.setTextColor(Color.RED);
        }
        if (alarmList.get(position).getThu() != null) {
            holder.thu.setTextColor(Color.RED);
        }
        if (alarmList.get(position).getFri() != null) {
            holder.fri.setTextColor(Color.RED);
        }
        if (alarmList.get(position).getSat() != null) {
            holder.sat.setTextColor(Color.RED);
        }
        if (alarmList.get(position).getSun() != null) {
            holder.sun.setTextColor(Color.RED);
        }


        // set on click listener on list items
        holder.linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new AddAlarmFragment();
                // Looks up alarms by medicine name, not by position. Every stored alarm sharing
                // that name is handed to the fragment.
                alarmListNew = handler.getMyAlarmList(alarmList.get(position).getMedName(), db);
                Bundle bundle = new Bundle();
                // The cast succeeds only if the list that getMyAlarmList returns implements
                // Serializable.
                bundle.putSerializable("list", (Serializable) alarmListNew);
                Log.d("newTagger777", "onClick: "+alarmList.get(position));
                fragment.setArguments(bundle);
                // The row was inflated from mContext, so this cast needs the adapter's context to
                // be an AppCompatActivity.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                // addToBackStack(null) lets Back pop AddAlarmFragment and return to this list.
                activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, fragment).commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return alarmList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView medicine_name, medicine_dose, medicine_timing;
        TextView mon, tue, wed, thu, fri, sat, sun;
        LinearLayout linearLayout2;
        ColorStateList defaultDayColors;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            medicine_name = itemView.findViewById(R.id.medicine_name);
            medicine_dose = itemView.findViewById(R.id.medicine_dose);
            mon = itemView.findViewById(R.id.mon);
            // Captured right after lookup, before any bind changes a color. It serves as the reset
            // value for all seven day labels.
            defaultDayColors = mon.getTextColors();
            tue = itemView.findViewById(R.id.tue);
            wed = itemView.findViewById(R.id.wed);
            thu = itemView.findViewById(R.id.thu);
            fri = itemView.findViewById(R.id.fri);
            sat = itemView.findViewById(R.id.sat);
            fri = itemView.findViewById(R.id.fri);
            sun = itemView.findViewById(R.id.sun);
            linearLayout2 = itemView.findViewById(R.id.linearLayout2);
            medicine_timing = itemView.findViewById(R.id.medicine_timing);

        }
    }
}
