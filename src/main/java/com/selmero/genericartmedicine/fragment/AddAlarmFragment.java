/*
 * Builds a medicine reminder form where the user types a medicine name, picks a dose from a fixed
 * list and ticks weekdays, then adds one or more times through a time-picker dialog. Each added
 * time inserts a row through DbHandler and appends an AlarmModel to the list shown in the
 * RecyclerView. It also schedules one weekly repeating AlarmManager broadcast per ticked weekday
 * and updates the row with each day's request code. The first successful Add Time locks the name,
 * dose and day fields, so every later time reuses them. An existing reminder list passed under the
 * "list" argument prefills the form.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.AlarmClickListner;
import com.selmero.genericartmedicine.AlarmNotification.AlarmRecieverNew;
import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.TimeViewerAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.model.AlarmList;
import com.selmero.genericartmedicine.model.AlarmModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements AlarmClickListner through startAlarm and canncleAlarm, which build broadcasts for
 * AlarmRecieverNew keyed by a per-day request code.
 */
public class AddAlarmFragment extends Fragment implements AlarmClickListner {

    /**
     * Root of the inflated fragment_add_alarm layout; findViewById reads every widget from it, so
     * it must be set before that call.
     */
    View mView;

    //RadioButtons
    RadioButton dailyReminder, specificReminder;

    Context mContext = null;

    //Text views
    TextView mdaily_doseIntake, med_time_display;

    //Relative Layout
    RelativeLayout RelDailyDoseIntake;

    //Edit text
    EditText edit_alarm_label;

    //Check boxes
    CheckBox mSun, mMon, mTues, mWed, mThurs, mFri, mSat;

    TimePicker mTimePicker;
    LinearLayout timePickerLayout, dose_layout;

    //Buttons
    Button add_time, saveReminder, set_alarm;

    RecyclerView time_display_recycler;
    /**
     * Adapter for time_display_recycler; after each change it is handed the current alarmDataList
     * through refreshList.
     */
    TimeViewerAdapter timeAdapter;

    //Lists
    List<AlarmModel> alarmDataList;
    List<String> timerList;



    //datatbase object, model object and helper object
    SQLiteDatabase db;
    DbHandler helper;
    /**
     * Model for the most recently added time; it is replaced with a fresh instance on every Set so
     * earlier list entries are not overwritten.
     */
    AlarmModel alarmModel;


    AlarmList alarmList;
    /**
     * Trimmed medicine name and chosen dose label. medicineName is assigned only inside
     * ifMedNameEntered, and startAlarm copies both into the broadcast extras, so validation must
     * run before scheduling.
     */
    String medicineName, dose;
    /**
     * dbId is the row id returned by the last insert and forms the prefix of each weekday request
     * code; hours and minutes hold the last picked time in 24-hour form.
     */
    int dbId, hours, minutes;

    //Alarm manager instance
    AlarmManager alarmManager;

    SimpleDateFormat hours12;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_add_alarm, container, false);

        //Getting context
        mContext = getActivity();

        //Finding views by id
        findViewById();

        //Initializing model obj and helper obj
        alarmModel = new AlarmModel();
        // One writable connection is opened per view and passed to helper.insert; onDestroyView
        // closes it.
        helper = new DbHandler(mContext);
        db = helper.getWritableDatabase();

        //Alarm List obj
        alarmList = new AlarmList();

        //Initializing lists and adapters
        alarmDataList = new ArrayList<>();
        timerList = new ArrayList<>();
        // The adapter starts with the empty list; if arguments supply a list, refreshList below
        // hands it the replacement.
        timeAdapter = new TimeViewerAdapter(alarmDataList, mContext);
        setupRecycler();

        try {
            Bundle b = new Bundle();
           // When the fragment is opened without arguments, getArguments() returns null, the
           // NullPointerException is caught below, and the form stays empty for a new reminder.
           alarmDataList = (List<AlarmModel>) getArguments().getSerializable("list");
            Log.d("newTagger4444", "onClick: " + alarmModel);

            //setting item to the fields
            setDataIntoFields(alarmDataList);
            timeAdapter.refreshList(alarmDataList);
        }catch (NullPointerException np){
            np.printStackTrace();
        }

        // Validates in order name, then day, then dose, showing only the first failing message; on
        // success it locks the form and opens the time-picker dialog.
        add_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ifMedNameEntered()){
                    edit_alarm_label.setError("Please enter medicine name!");
                }else if(!ifDaysChecked()){
                    Toast.makeText(mContext, "Please select one day atleast!", Toast.LENGTH_SHORT).show();
                }else if(mdaily_doseIntake.getText().toString().equals("")){
                    Toast.makeText(mContext, "Please selecet dose!", Toast.LENGTH_SHORT).show();
                }else{

                    //Disabling all the fields
                    edit_alarm_label.setEnabled(false);
                    // Locking these fields keeps the name, dose and days fixed for every time
                    // added to this reminder; nothing in this class enables them again.
                    mdaily_doseIntake.setEnabled(false);
                    mMon.setEnabled(false);
                    mTues.setEnabled(false);
                    mWed.setEnabled(false);
                    mThurs.setEnabled(false);
                    mFri.setEnabled(false);
                    mSat.setEnabled(false);
                    mSun.setEnabled(false);
                    specificReminder.setEnabled(false);
                    dailyReminder.setEnabled(false);
                    RelDailyDoseIntake.setEnabled(false);

                    Log.d("newTagger", "onClick: " + edit_alarm_label.isEnabled());
                    if(!(edit_alarm_label.isEnabled())) {

                        //Initialiing our time picker
                        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                        // The time picker lives in its own themed Dialog built from timer_popup;
                        // tapping outside dismisses it without adding a time.
                        final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
                        final View popupView = layoutInflater.inflate(R.layout.timer_popup, null);

                        //Getting set alarm button
                        final TimePicker timePicker = popupView.findViewById(R.id.edit_alarm_time_picker);
                        Button set = popupView.findViewById(R.id.set_alarm);

                        set.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes before validation, so after a failed check the
                                // user must reopen it with Add Time.
                                dialog.dismiss();

                                // The same checks run again here, and ifMedNameEntered refreshes
                                // medicineName from the now-disabled label.
                                if (!ifMedNameEntered()) {
                                    edit_alarm_label.setError("Please enter medicine name!");
                                } else if (!ifDaysChecked()) {
                                    Toast.makeText(mContext, "Please select one day atleast!", Toast.LENGTH_SHORT).show();
                                } else if (mdaily_doseIntake.getText().toString().equals("")) {
                                    Toast.makeText(mContext, "Please selecet dose!", Toast.LENGTH_SHORT).show();
                                } else {
                                    hours = timePicker.getHour();
                                    minutes = timePicker.getMinute();
                                    // Pads single-digit minutes, e.g. 7 becomes "07".
                                    String mm = (minutes < 10 ? "0" : "") + minutes;

                                    //adding name and dose to the database
                                    dbId = helper.insert(medicineName, dose, db);

                                    //adding the reminder to the arraylist
                                    alarmModel = new AlarmModel();
                                    // The new row id becomes the model's alarm id and the prefix
                                    // for the per-day request codes below.
                                    alarmModel.setAlarmId(dbId);
                                    alarmModel.setDose(dose);
                                    alarmModel.setMedName(medicineName);
                                    String time = null;

                                    // Converts the 24-hour picker value to a 12-hour label: 13:05
                                    // gives "1:05pm", 12:30 gives "12:30pm", 0:15 gives "12:15am"
                                    // and 9:07 gives "9:07am". Each hour from 0 to 23 falls in
                                    // exactly one branch.
                                    if (hours > 12) {
                                        time = (hours - 12) + ":" + mm + "pm";
                                    } else if (hours < 12 & hours > 0) {
                                        time = hours + ":" + mm + "am";
                                    } else if (hours == 12) {
                                        time = 12 + ":" + mm + "pm";
                                    } else if (hours == 0) {
                                        time = 12 + ":" + mm + "am";
                                    }

                                    // The 12-hour display label, not a millisecond count, is what
                                    // gets stored through setTimeMillis.
                                    alarmModel.setTimeMillis(time);
                                    // Added before the day ids are set; the day checks below
                                    // mutate this same object, so the list entry carries those ids
                                    // too.
                                    alarmDataList.add(alarmModel);

                                    //updating hte alarm list
                                    timeAdapter.refreshList(alarmDataList);


                                    //Getting values from check boxes
                                    if (mMon.isChecked()) {
                                        // The request code is the row id with a day digit appended
                                        // (Mon 1 through Sat 6, Sun 0); for dbId 5, Monday gives
                                        // "51", parsed to 51. The same value is stored in the day
                                        // column, giving canncleAlarm the id it needs.
                                        String newId = dbId + "1";
                                        alarmModel.setMon(newId);
                                        // The day argument is a Calendar.DAY_OF_WEEK value, where
                                        // SUNDAY is 1 and SATURDAY is 7, hence Monday 2 here and
                                        // Sunday 1 below.
                                        startAlarm(mContext, hours, minutes, 2, Integer.parseInt(newId));
                                        // The record is updated after each day, so the row
                                        // accumulates every day id set on the model so far.
                                        helper.updateRecord(alarmModel);
                                    }

                                    if (mTues.isChecked()) {
                                        String newId = dbId + "2";
                                        alarmModel.setTue(newId);
                                        startAlarm(mContext, hours, minutes, 3, Integer.parseInt(newId));
                                        helper.updateRecord(alarmModel);
                                    }

                                    if (mWed.isChecked()) {
                                        String newId = dbId + "3";
                                        alarmModel.setWed(newId);
                                        startAlarm(mContext, hours, minutes, 4, Integer.parseInt(newId));
                                        helper.updateRecord(alarmModel);
                                    }

                                    if (mThurs.isChecked()) {
                                        String newId = dbId + "4";
                                        alarmModel.setThu(newId);
                                        startAlarm(mContext, hours, minutes, 5, Integer.parseInt(newId));
                                        helper.updateRecord(alarmModel);
                                    }

                                    if (mFri.isChecked()) {
                                        String newId = dbId + "5";
                                        alarmModel.setFri(newId);
                                        startAlarm(mContext, hours, minutes, 6, Integer.parseInt(newId));
                                        helper.updateRecord(alarmModel);
                                    }

                                    if (mSat.isChecked()) {
                                        String newId = dbId + "6";
                                        alarmModel.setSat(newId);
                                        startAlarm(mContext, hours, minutes, 7, Integer.parseInt(newId));
                                        helper.updateRecord(alarmModel);
                                    }

                                    if (mSun.isChecked()) {
                                        String newId = dbId + "0";
                                        alarmModel.setSun(newId);
                                        startAlarm(mContext, hours, minutes, 1, Integer.parseInt(newId));
                                        helper.updateRecord(alarmModel);
                                    }
                                }
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(popupView);
                        dialog.show();

                    }

                }


            }
        });

        saveReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is disabled only after an Add Time passed validation, so the toast
                // shows only for a locked form; navigation happens either way.
                if(!(edit_alarm_label.isEnabled())){
                    Toast.makeText(mContext, "Changes saved!", Toast.LENGTH_SHORT).show();
                }

                //Opening alarm list fragment
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                AlarmListFragment alarmListFragment = new AlarmListFragment();
                fragmentTransaction.replace(R.id.frame_layout, alarmListFragment);
                // Adding to the back stack lets Back return to this form.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        dailyReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking Daily clears Specific and ticks all seven day boxes.
                if (dailyReminder.isChecked()) {
                    specificReminder.setChecked(false);
                    dailyReminder.setChecked(true);

                    mMon.setChecked(true);
                    mTues.setChecked(true);
                    mWed.setChecked(true);
                    mThurs.setChecked(true);
                    mFri.setChecked(true);
                    mSat.setChecked(true);
                    mSun.setChecked(true);

                } else {
                    specificReminder.setChecked(true);
                    dailyReminder.setChecked(false);
                }
            }
        });

        specificReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing Specific clears every day box, so at least one must be ticked again
                // before ifDaysChecked passes.
                if (specificReminder.isChecked()) {
                    specificReminder.setChecked(true);
                    dailyReminder.setChecked(false);

                    mMon.setChecked(false);
                    mTues.setChecked(false);
                    mWed.setChecked(false);
                    mThurs.setChecked(false);
                    mFri.setChecked(false);
                    mSat.setChecked(false);
                    mSun.setChecked(false);
                } else {
                    specificReminder.setChecked(false);
                    dailyReminder.setChecked(true);
                }
            }
        });

        RelDailyDoseIntake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Eight dose labels from string resources; the tapped index sets both the shown
                // text and the dose value later passed to the database and the alarm extras.
                final String items[] = {mContext.getString(R.string.aa_half_tablet), mContext.getString(R.string.aa_one_tablet), mContext.getString(R.string.aa_one_spoon), mContext.getString(R.string.aa_spray),
                        mContext.getString(R.string.aa_piece), mContext.getString(R.string.aa_pessary), mContext.getString(R.string.aa_teaspoon), mContext.getString(R.string.aa_tablesspoon)};
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("Select Daily Dose Intake");
                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mdaily_doseIntake.setText(items[i]);
                        dose = items[i];

                        Log.d("newTagger", "doseText: " + mdaily_doseIntake.getText().toString());
                    }
                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        });


        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened in onCreateView when the view goes away.
        if (db != null) {
            db.close();
        }
    }

    /**
     * Prefills from the first entry only: the name, the dose (also kept in the dose field), and
     * each weekday box whose stored id is non-null. An empty list throws IndexOutOfBoundsException
     * from get(0).
     */
    private void setDataIntoFields(List<AlarmModel> dataLis) {

        //setting the items to required fields
       edit_alarm_label.setText(dataLis.get(0).getMedName());
       mdaily_doseIntake.setText(dataLis.get(0).getDose());
       dose = dataLis.get(0).getDose();

       //checking the checkboxes
        if(dataLis.get(0).getMon()!=null){
            mMon.setChecked(true);
        }

        if(dataLis.get(0).getTue()!=null){
            mTues.setChecked(true);
        }

        if(dataLis.get(0).getWed()!=null){
            mWed.setChecked(true);
        }

        if(dataLis.get(0).getThu()!=null){
            mThurs.setChecked(true);
        }

        if(dataLis.get(0).getFri()!=null){
            mFri.setChecked(true);
        }

        if(dataLis.get(0).getSat()!=null){
            mSat.setChecked(true);
        }

        if(dataLis.get(0).getSun()!=null){
            mSun.setChecked(true);
        }


    }

    private void setupRecycler() {
        // reverseLayout is true, so the first list item sits at the bottom and the latest appended
        // time appears at the top.
        time_display_recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        time_display_recycler.setAdapter(timeAdapter);
    }


    /**
     * Stores the trimmed label in medicineName as a side effect and accepts two or more characters
     * only: " ab " passes, " a " fails.
     */
    private boolean ifMedNameEntered() {
        medicineName = edit_alarm_label.getText().toString();
        medicineName = medicineName.trim();
        if (medicineName.length() > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true as soon as any one of the seven day boxes is ticked.
     */
    private boolean ifDaysChecked() {


        if (mMon.isChecked()) {
            return true;
        } else if (mTues.isChecked()) {
            return true;
        } else if (mWed.isChecked()) {
            return true;
        } else if (mThurs.isChecked()) {
            return true;
        } else if (mFri.isChecked()) {
            return true;
        } else if (mSat.isChecked()) {
            return true;
        } else if (mSun.isChecked()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Must run after mView is inflated; binds the widgets that the listeners use.
     */
    private void findViewById() {
        mMon = (CheckBox) mView.findViewById(R.id.edit_alarm_mon);
        mTues = (CheckBox) mView.findViewById(R.id.edit_alarm_tues);
        mWed = (CheckBox) mView.findViewById(R.id.edit_alarm_wed);
        mThurs = (CheckBox) mView.findViewById(R.id.edit_alarm_thurs);
        mFri = (CheckBox) mView.findViewById(R.id.edit_alarm_fri);
        mSat = (CheckBox) mView.findViewById(R.id.edit_alarm_sat);
        mSun = (CheckBox) mView.findViewById(R.id.edit_alarm_sun);
        mTimePicker = (TimePicker) mView.findViewById(R.id.edit_alarm_time_picker);
        mdaily_doseIntake = (TextView) mView.findViewById(R.id.mdaily_doseIntake);
        specificReminder = (RadioButton) mView.findViewById(R.id.specificReminder);
        dailyReminder = (RadioButton) mView.findViewById(R.id.dailyReminder);
        edit_alarm_label = (EditText) mView.findViewById(R.id.edit_alarm_label);
        add_time = (Button) mView.findViewById(R.id.add_time);
        saveReminder = (Button) mView.findViewById(R.id.saveReminder);
        mdaily_doseIntake = (TextView) mView.findViewById(R.id.mdaily_doseIntake);
        RelDailyDoseIntake = (RelativeLayout) mView.findViewById(R.id.DailyDoseIntake);
        timePickerLayout = (LinearLayout) mView.findViewById(R.id.time_picker_layout);
        set_alarm = (Button) mView.findViewById(R.id.set_alarm);
        time_display_recycler = (RecyclerView) mView.findViewById(R.id.time_display_recycler);
    }


    public static final int NUMBER_OF_COLUMN = 2;

    @Override
    public void startAlarm(Context context, int hours, int minutes, int day, int reqCode) {
        // Starts from now and overwrites hour, minute, second and weekday, which lands on that
        // weekday within the current Calendar week. If that moment has passed, the first fire
        // moves a week ahead: called on a Wednesday for Monday 08:00, this week's Monday is past,
        // so it becomes next Monday.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.DAY_OF_WEEK, day);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        //if the alarm time is still in the past, move it one day ahead
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }

        //Implementing alarm manager for setting alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //Implementing intent
        Intent intent = new Intent(context, AlarmRecieverNew.class);
        // The extras carry the current medicineName and dose fields, so those must hold this
        // reminder's values at call time.
        intent.putExtra("med name", medicineName);
        intent.putExtra("dose", dose);
        // AlarmManager keys alarms by PendingIntent, and the request code keeps each
        // reminder-day's intent separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, 0);

        //Setting weekly repeating alarm
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

    }

    @Override
    public void canncleAlarm(int id, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds a PendingIntent with the same request code and receiver class; extras are
        // ignored when intents are matched, so the id alone identifies the alarm to cancel.
        alarmManager.cancel(PendingIntent.getBroadcast(context, id, new Intent(context, AlarmRecieverNew.class), 0));
    }
}
