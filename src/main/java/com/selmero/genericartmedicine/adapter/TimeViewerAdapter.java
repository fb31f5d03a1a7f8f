/*
 * Shows saved reminder times in a list where each row can reschedule or delete its alarm. Editing
 * opens a time picker dialog; on confirm it formats the time as 12-hour text, re-registers one
 * alarm for each weekday whose id is set, writes the text into the model and updates the stored
 * record. Deleting cancels each weekday alarm id the row carries, then removes the record, and
 * drops the row from the list only if exactly one record was deleted. Scheduling goes through
 * alarmClickListner and storage through a fresh DbHandler.
 */
package com.selmero.genericartmedicine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.AlarmClickListner;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.fragment.AddAlarmFragment;
import com.selmero.genericartmedicine.model.AlarmModel;

import java.util.ArrayList;
import java.util.List;

public class TimeViewerAdapter extends RecyclerView.Adapter<TimeViewerAdapter.ItemHolder> {
    /**
     * Replaced, not copied, by the constructor and refreshList, so the caller's list is the one
     * the delete handler edits.
     */
    List<AlarmModel> alarmList = new ArrayList<>();
    Context mContext;
    /**
     * A new AddAlarmFragment created here only to serve as the receiver of the startAlarm and
     * canncleAlarm calls.
     */
    AlarmClickListner alarmClickListner = new AddAlarmFragment();
    /**
     * Written by the update handler from the picker before the time text is built.
     */
    int hours,minutes;
    DbHandler helperFav;
    public TimeViewerAdapter(List<AlarmModel> list,Context context){
        this.alarmList = list;
        this.mContext = context;
    }
/**
 * Swaps in the given list and redraws every row, since no per-item change is known.
 */
public void refreshList(List<AlarmModel> alarmList){
    this.alarmList = alarmList;
    notifyDataSetChanged();
}
    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.reminder_time_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
        // timeMillis holds the formatted display text, the same string the update handler stores
        // back.
        holder.time.setText(alarmList.get(position).getTimeMillis());
        // The listeners capture this bind's position, so they stay correct only until the list
        // shifts; for that reason the delete handler rebinds the following rows.
        holder.edit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
               LayoutInflater factory = LayoutInflater.from(mContext);
               // Inflated without a parent because setContentView below attaches it to the dialog.
               final View timerView = factory.inflate(R.layout.timer_popup, null);
               final TimePicker timePicker = (TimePicker) timerView.findViewById(R.id.edit_alarm_time_picker);
               Button setAlarm = (Button) timerView.findViewById(R.id.set_alarm);
               setAlarm.setText("Update Alarm");
               setAlarm.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       dialog.dismiss();


                       hours = timePicker.getHour();
                       minutes = timePicker.getMinute();
                       // Pads single-digit minutes, so 5 becomes "05" and 42 stays "42".
                       String mm = (minutes < 10 ? "0" : "") + minutes;
                       // 24-hour picker value shown as 12-hour time with am/pm
                       String time = null;
                       // Picker hours run from 0 to 23. 12 gives "12:mm pm", 13 gives "1:mm pm", 1
                       // to 11 keep their value with am, and 0 becomes "12:mm am"; for 13:05 the
                       // text is "1:05pm".
                       if (hours >= 12) {
                           if (hours == 12) {
                               time = "12" + ":" + mm + "pm";
                           } else {
                               time = (hours - 12) + ":" + mm + "pm";
                           }
                       } else if (hours < 12 & hours > 0) {
                           time = hours + ":" + mm + "am";
                       }else if (hours == 12) {
                           time = "12"+ ":" + mm + "pm";
                       }else if (hours == 0 || hours == 24) {
                           time = "12"+ ":" + mm + "am";
                       }
                       holder.time.setText(time+"");
                       // Each weekday field is null when no alarm is set for that day; otherwise
                       // it is a numeric id read with Integer.parseInt, which throws on a
                       // non-numeric string. The day numbers, 2 through 7 for Monday to Saturday
                       // and 1 for Sunday, follow Calendar.DAY_OF_WEEK.
                       if (alarmList.get(position).getMon()!=null)
                       alarmClickListner.startAlarm(mContext,timePicker.getHour(),timePicker.getMinute(),2,Integer.parseInt(alarmList.get(position).getMon()));
                       String tueid = alarmList.get(position).getTue();
                       if (alarmList.get(position).getTue()!=null)
                       alarmClickListner.startAlarm(mContext,timePicker.getHour(),timePicker.getMinute(),3,Integer.parseInt(alarmList.get(position).getTue()));
                       if (alarmList.get(position).getWed()!=null)
                       alarmClickListner.startAlarm(mContext,timePicker.getHour(),timePicker.getMinute(),4,Integer.parseInt(alarmList.get(position).getWed()));
                       if (alarmList.get(position).getThu()!=null)
                       alarmClickListner.startAlarm(mContext,timePicker.getHour(),timePicker.getMinute(),5,Integer.parseInt(alarmList.get(position).getThu()));
                       if (alarmList.get(position).getFri()!=null)
                       alarmClickListner.startAlarm(mContext,timePicker.getHour(),timePicker.getMinute(),6,Integer.parseInt(alarmList.get(position).getFri()));
                       if (alarmList.get(position).getSat()!=null)
                       alarmClickListner.startAlarm(mContext,timePicker.getHour(),timePicker.getMinute(),7,Integer.parseInt(alarmList.get(position).getSat()));
                       if (alarmList.get(position).getSun()!=null)
                       alarmClickListner.startAlarm(mContext,timePicker.getHour(),timePicker.getMinute(),1,Integer.parseInt(alarmList.get(position).getSun()));
                       // Stores the display text, not milliseconds, into timeMillis before
                       // updateRecord persists the whole model.
                       alarmList.get(position).setTimeMillis(time+"");
                       helperFav = new DbHandler(mContext);
                       helperFav.updateRecord(alarmList.get(position));
                   }
               });
               dialog.setCanceledOnTouchOutside(true);
               dialog.setContentView(timerView);
               dialog.show();
           }
        });
        // Alarms are cancelled before the database row is removed, using the same per-day ids and
        // null checks as the update path.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String monId = alarmList.get(position).getMon();
                if (monId!=null)
                alarmClickListner.canncleAlarm(Integer.parseInt(monId),mContext);
                String tueId = alarmList.get(position).getTue();
                if (alarmList.get(position).getTue()!=null)
                alarmClickListner.canncleAlarm(Integer.parseInt(tueId),mContext);
                String wedId = alarmList.get(position).getWed();
                if (wedId!=null)
                alarmClickListner.canncleAlarm(Integer.parseInt(wedId),mContext);
                String thuId = alarmList.get(position).getThu();
                if (thuId!=null)
                alarmClickListner.canncleAlarm(Integer.parseInt(thuId),mContext);
                String friId = alarmList.get(position).getFri();
                if (friId!=null)
                alarmClickListner.canncleAlarm(Integer.parseInt(friId),mContext);
                String satId = alarmList.get(position).getSat();
                if (satId!=null)
                alarmClickListner.canncleAlarm(Integer.parseInt(satId),mContext);
                String sunId = alarmList.get(position).getSun();
                if (sunId!=null)
                alarmClickListner.canncleAlarm(Integer.parseInt(sunId),mContext);
                helperFav = new DbHandler(mContext);
                // A result of exactly 1 counts as success; any other value, zero included, leaves
                // the list unchanged and shows a toast.
                long val = helperFav.deleteFromFav(alarmList.get(position).getAlarmId());
                if (val == 1) {
                    alarmList.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds every row from the removed index onward so their click listeners
                    // pick up the shifted positions.
                    notifyItemRangeChanged(position, alarmList.size());
                } else {
                    Toast.makeText(mContext, "Data not removed!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list, possible when the constructor or refreshList receives null, shows as an
        // empty list.
        return (alarmList==null)? 0 :alarmList.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds the time label and the edit and delete icons of one reminder_time_layout row.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView time;
        ImageView edit,delete;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.disp_time);
            edit = (ImageView) itemView.findViewById(R.id.edit_time);
            delete = (ImageView) itemView.findViewById(R.id.delete_time);
        }
    }
}
