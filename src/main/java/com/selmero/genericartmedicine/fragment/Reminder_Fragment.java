/*
 * Shows the user's medicine reminders in a list backed by a local SQLite ReminderDatabase, and
 * when that store is empty it fetches the reminders from a server over a Volley POST. Each fetched
 * entry is saved, gets an alarm through AlarmReceiver if it is active, and then the list is
 * rebuilt from the database. onResume and setData both reload from the database and attach a fresh
 * SimpleAdapter. Deleting asks for confirmation, posts the reminder's server ID, and on success
 * removes the local row, lowers its daily dose count and reloads. The customer ID from shared
 * preferences, one request queue and one progress dialog serve every request.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selmero.genericartmedicine.Alarm.AlarmReceiver;
import com.selmero.genericartmedicine.Alarm.DateTimeSorter;
import com.selmero.genericartmedicine.Alarm.Reminder;
import com.selmero.genericartmedicine.Alarm.ReminderAddActivity;
import com.selmero.genericartmedicine.Alarm.ReminderDatabase;
import com.selmero.genericartmedicine.Alarm.ReminderEditActivity;
import com.selmero.genericartmedicine.R;
import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be MainFragment with a support action bar, a bottom_navigation view and a
 * fragment_container, because methods below cast to it or look these up.
 */
public class Reminder_Fragment extends Fragment{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. It is multiplied by the repeat
     * count to get the interval passed to repeating alarms.
     */
    private static final long milDay = 86400000L;
    /**
     * Maps a sorted list position to a reminder's database ID. generateData fills it and the
     * delete action mode reads it, so both must agree on the order of rows.
     */
    private LinkedHashMap<Integer, Integer> IDmap = new LinkedHashMap<Integer, Integer>();
    ArrayList<Reminder> reminderModels;
    Context mContext;
    private RecyclerView recyclerView;
    private SimpleAdapter mAdapter;
    private int mTempPost;
    private String mParam1;
    private String mParam2;
    private AlarmReceiver mAlarmReceiver;
    private Calendar mCalendar;
    /**
     * Repeat interval in milliseconds handed to setRepeatAlarm. The fetch loop sets it on every
     * entry and never reads the previous value.
     */
    private long mRepeatTime;
    ReminderDatabase rb;
    SQLiteDatabase sqLiteDatabase;
    RelativeLayout dndImage;

    /**
     * Hold the last server reply from either the fetch or the delete request. Because they are
     * fields, a later response overwrites an earlier one.
     */
    String Status;
    String Messages;
    TextView cart_counter;
    TextView notify_count;
    ImageView back_arrow;

    ProgressDialog customProgressDialogue;
    private RequestQueue mRequestQueue;
    SharedPreferences pref;
    String M_key;
    ImageView home_id;
    TextView titleBar;
    String customerId;
    TextView title_bar_hello;
    private Fragment selectedFragmentNav;

    public Reminder_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // mView has to be set before findViewById() runs, because that helper reads every view
        // from it.
        mView = inflater.inflate(R.layout.frgment_reminder,null);

        mContext = getActivity();
        //referencing

        findViewById();
        // The row count read from this store below decides whether the server is asked at all.
        rb = new ReminderDatabase(mContext);
        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).setVisibility(View.GONE);

        mCalendar = Calendar.getInstance();
        reminderModels = new ArrayList<>();

        pref =  mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // When no customer ID has been saved, the empty string is sent to the server as it is.
        customerId = pref.getString("customerId", "");

        // One dialog instance is shared by the fetch and the delete requests, and both paths show
        // and dismiss it.
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);

        CustomToolbarTitle();

        // Only an empty local table triggers a server fetch. With 0 rows on a fresh install,
        // getReminderData runs. With 3 rows, those 3 are shown directly and the server is not
        // contacted.
        int count = rb.getReminderCount();
        Log.e("TAG_REMINDER_1", String.valueOf(count));

        if(count == 0){

            getReminderData();

        }else{

            reminderModels = rb.getAllReminders();
            if(reminderModels.size() != 0){

                dndImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else{

                dndImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            Log.e("TAG_List", String.valueOf(reminderModels.get(0).getDate()));

            // Long presses on the list raise the context menu built in onCreateContextMenu.
            registerForContextMenu(recyclerView);
            mAdapter = new SimpleAdapter(reminderModels);
            recyclerView.setAdapter(mAdapter);
        }
        // The add screen writes to the database itself. Its new reminder shows up because onResume
        // reloads the list when this fragment returns.
        mAddReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(v.getContext(), ReminderAddActivity.class);
                startActivity(intent);
            }
        });

        // This receiver is kept so the delete action mode can cancel alarms by database ID.
        this.mAlarmReceiver = new AlarmReceiver();

        return mView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The context menu and the delete action mode inflate the same menu resource.
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_add_reminder, menu);
    }

    /**
     * Request code 1 is passed, but onActivityResult adds no handling, so edits made on the edit
     * screen appear through the onResume reload.
     */
    private void selectReminder(final int id) {
        String str_position = Integer.toString(id);
        final Intent intent = new Intent(mContext, ReminderEditActivity.class);
        Log.e("ReminderEdit", "onReceived : " + str_position);
        intent.putExtra("Reminder_ID" , str_position);
        // The extra carries the reminder's database ID as a string.
        startActivityForResult(intent, 1);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();

        reminderModels = rb.getAllReminders();
        if(reminderModels.size() != 0){

            dndImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{

            dndImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        registerForContextMenu(recyclerView);
        mAdapter = new SimpleAdapter(reminderModels);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping halts the queue's dispatchers. Nulling the field lets getRequestQueue build a
        // new queue if the fragment is used again.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Builds the queue lazily on first use and returns the same one afterwards, until onDestroy
     * clears it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * Gives a vertical, top-to-bottom layout, the same as the one onCreateView installs.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Replacing fragments
     */
    private void CallFragment(Fragment fragment) {
        // The transaction is put on the back stack, so a back press pops the replacement and
        // returns to the previous fragment in the container.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Posts the customer ID to the server and, on a "True" status, stores every returned entry,
     * schedules its alarm and rebuilds the list through setData. The progress dialog can't be
     * cancelled, so it stays until a response, an error or a JSON failure dismisses it.
     */
    private void getReminderData() {

        // The list is shown and the placeholder hidden while loading, so the empty-state image
        // does not flash before the reply arrives.
        dndImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        //Progress Dialogue
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);

        // The fragment's request queue is shared by all calls.
        RequestQueue requestQueue = getRequestQueue();


        //Volley Starts
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/api_ecom/get_reminder", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    Log.e("person", String.valueOf(json));

                    Status = json.getString("status");
                    Messages = json.getString("messages");


                    // The status is compared ignoring case, so "true" and "TRUE" also count. Any
                    // other value shows the placeholder.
                    if (Status.equalsIgnoreCase("True")) {

                        customProgressDialogue.dismiss();
                        dndImage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Each element of "data" is one dose entry, and each becomes its own
                        // database row and alarm.
                        JSONArray jArray = json.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {

                            // Only NullPointerException is caught per entry. A JSONException from
                            // any entry jumps to the outer handler, which dismisses the dialog
                            // without calling setData, while entries already stored stay in the
                            // database.
                            try {
                                final JSONObject reminderObject = jArray.getJSONObject(i);
                                Reminder reminder = new Reminder();

                                String mRepeat;
                                // RemindType "1" maps to a one-time reminder. Every other value
                                // makes the reminder repeat.
                                String str_type = reminderObject.getString("RemindType");
                                if (str_type.equals("1"))
                                    mRepeat = "false";
                                else
                                    mRepeat = "true";

                                String active;
                                // RemindStatus "1" marks the reminder active. Every other value
                                // makes it inactive, and inactive reminders get no alarm below.
                                String str_active = reminderObject.getString("RemindStatus");
                                if (str_active.equals("1"))
                                    active = "true";
                                else
                                    active = "false";

                                String str_date = reminderObject.getString("RemindStartDate");
                                String new_str_date;
                                // For a usable start date, only the text before the first space is
                                // kept, dropping any time of day. An empty value or the text
                                // "null" falls back to today's date in the device locale.
                                if (!str_date.isEmpty() && !str_date.equalsIgnoreCase(null) && !str_date.equalsIgnoreCase("null") && !str_date.equalsIgnoreCase("")) {

                                    String[]splitDate = reminderObject.getString("RemindStartDate").split(" ");
                                    new_str_date = splitDate[0];
                                    Log.e("str_date", new_str_date);

                                } else {

                                    Date c = Calendar.getInstance().getTime();

                                    // The fallback date is written day-month-year with dashes, to
                                    // match the dashed form taken from the server value.
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                    String formattedDate = df.format(c);
                                    new_str_date = formattedDate;

                                }

                                // The repeat is fixed at one day, so mRepeatTime becomes 1 ×
                                // 86,400,000 ms. The entry is then saved with its dose time cut to
                                // its first five characters, so "08:30:00" is stored as "08:30".
                                String mRepeatNo = "1";
                                String mRepeatType = "Day";

                                // Get repeat information
                                mRepeatTime = Integer.parseInt(mRepeatNo) * milDay;

                                // Creating Reminder
                                int ID = new ReminderDatabase(mContext).addReminder(new Reminder(reminderObject.getString("RemindMedicine"), new_str_date, reminderObject.getString("RemindDoseTime").substring(0,5), mRepeat, mRepeatNo, mRepeatType, active, reminderObject.getString("RemindID") , reminderObject.getString("RemindType") , reminderObject.getString("RemindDailyDose") , reminderObject.getString("RemindDoseIntake")));

                                AlarmReceiver receiver = new AlarmReceiver();
                                // The database ID returned by addReminder becomes the alarm's ID,
                                // which is what cancelAlarm later uses to find it. The alarm goes
                                // off at the next dose time: today, or tomorrow once it has passed.
                                mCalendar = Calendar.getInstance();
                                // The hour comes from characters 0–2 and the minute from
                                // characters 3–5 of the dose time, so "08:30:00" sets the hour to
                                // 8 and the minute to 30.
                                mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(reminderObject.getString("RemindDoseTime").substring(0, 2)));
                                mCalendar.set(Calendar.MINUTE, Integer.parseInt(reminderObject.getString("RemindDoseTime").substring(3, 5)));
                                // Zeroing the seconds makes the alarm fire at the start of the
                                // minute.
                                mCalendar.set(Calendar.SECOND, 0);
                                if (mCalendar.before(Calendar.getInstance())) {
                                    mCalendar.add(Calendar.DATE, 1);
                                }
                                // Only active entries are scheduled. Repeating ones re-fire every
                                // mRepeatTime, which is one day, and one-time ones fire once. The
                                // database ID serves as the alarm ID in both cases.
                                if(active.equals("true")){
                                    if(mRepeat.equals("true")){
                                        receiver.setRepeatAlarm(mContext, mCalendar, ID, mRepeatTime);
                                    }else  if(mRepeat.equals("false")){
                                        receiver.setAlarm(mContext, mCalendar, ID);
                                    }
                                }

                                // This in-memory copy is appended to reminderModels, but setData
                                // reloads reminderModels from the database, so the rows on screen
                                // come from the stored data.
                                reminder.setTitle(reminderObject.getString("RemindMedicine"));
                                reminder.setRemindID(reminderObject.getString("RemindID"));
                                reminder.setRepeat("false");
                                reminder.setRepeatNo(mRepeatNo);
                                reminder.setRepeatType(mRepeatType);
                                reminder.setRemindType(reminderObject.getString("RemindType"));
                                reminder.setRemindDailyDose(reminderObject.getString("RemindDailyDose"));
                                reminder.setRemindDoseIntake(reminderObject.getString("RemindDoseIntake"));
                                reminder.setDate(new_str_date);
                                reminder.setTime(reminderObject.getString("RemindDoseTime"));
                                reminder.setActive(reminderObject.getString("RemindStatus"));
                                reminderModels.add(reminder);


                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                // stop reading the remaining entries and show what is stored
                                break;
                            }
                        }

                        // Rebuilds the list from the database after all entries have been stored.
                        try{
                            setData();
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    } else {

                        // The server reported no reminders or failed, so the empty-state image
                        // replaces the list.
                        dndImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        customProgressDialogue.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    customProgressDialogue.dismiss();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                customProgressDialogue.dismiss();
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("CustomrtID", customerId);
                return params;
            }
        };

        // Uses Volley's default timeout, retry count and backoff. The delete request uses a 10,000
        // ms timeout instead.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strReq);
    }

    /**
     * Reloads all reminders from the database, switches between the list and the empty-state
     * image, and attaches a new adapter. It runs after a fetch and after a confirmed delete.
     */
    private void setData() {


        reminderModels = rb.getAllReminders();
        if(reminderModels.size() != 0){

            dndImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{

            dndImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        registerForContextMenu(recyclerView);
        mAdapter = new SimpleAdapter(reminderModels);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Binds the list, the empty-state image and the add button from mView, so it must run after
     * the layout is inflated.
     */
    private void findViewById(){

        recyclerView = mView.findViewById(R.id.reminderRecycler);
        dndImage = mView.findViewById(R.id.dndImage);
        mAddReminderButton = mView.findViewById(R.id.add_reminder);
    }


    /**
     * Swaps the action bar title for a custom view with a back arrow, a home icon and this
     * screen's title. The host must be MainFragment or the cast throws.
     */
    private void CustomToolbarTitle() {
        ActionBar mActionBar ;
        mActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = mCustomView.findViewById(R.id.back);
        home_id = mCustomView.findViewById(R.id.id_Home);
        titleBar = mCustomView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.my_reminder));

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new MainFragment activity and finishes the current one, leaving this
                // screen instead of stacking on top of it.
                final Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // The back arrow behaves like the system back button.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }


    private FloatingActionButton mAddReminderButton;
    /**
     * The root view inflated in onCreateView. Helpers and the adapter look up views through it.
     */
    private View mView;
    // Modal mode that supports selecting multiple reminders for batch deletion.
    private MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Action mode for batch deletion. Only the save_reminder item from menu_add_reminder triggers
     * the delete, and the finish call closes the mode before rows are removed.
     */
    private ActionMode.Callback mDeleteMode = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_add_reminder, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Any other item is left for the default handling.
            if (menuItem.getItemId() != R.id.save_reminder) {
                return false;
            }

            // Close the context menu
            actionMode.finish();

            // Delete the selected reminders, starting from the last position
            for (int i = IDmap.size(); i >= 0; i--) {
                // Position i is checked with item ID 0. IDmap turns the position into the database
                // ID, which is also the alarm's ID, so the same number deletes the row and cancels
                // its alarm.
                if (mMultiSelector.isSelected(i, 0)) {
                    int id = IDmap.get(i);

                    Reminder temp = rb.getReminder(id);
                    rb.deleteReminder(temp);
                    mAdapter.removeItemSelected(i);
                    mAlarmReceiver.cancelAlarm(mContext, id);
                }
            }

            // Clears the selections so that no row stays highlighted once the mode has closed.
            mMultiSelector.clearSelections();
            Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
            rb.getAllReminders();
            return true;
        }
    };


    /**
     * Binds Reminder rows to list items. mItems is the list object it was given, with no copy
     * made, so removing a row here also changes the caller's list.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.VerticalItemHolder> {
        ReminderDatabase reminderDatabase;
        ArrayList<Reminder> reminderArrayList;
        private ArrayList<Reminder> mItems;

        public SimpleAdapter(ArrayList<Reminder> mItems){
            this.mItems = mItems;
        }
        /**
         * A SwappingHolder tied to the fragment's MultiSelector. A long press marks the row as
         * selected.
         */
        public class VerticalItemHolder extends SwappingHolder implements View.OnLongClickListener{
            private TextView mTitleText,mDateAndTimeText,mRepeatInfoText;
            private ImageView mActiveImage,mThumbnailImage;
            private SimpleAdapter mAdapter;
            private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
            private TextDrawable mDrawableBuilder;

            private ImageView delete_image;
            LinearLayout cartClick;

            public VerticalItemHolder(View itemView,SimpleAdapter adapter){
                super(itemView, mMultiSelector);
                itemView.setOnLongClickListener(this);
                itemView.setLongClickable(true);
                mAdapter= adapter;
                mTitleText=(TextView)itemView.findViewById(R.id.recycle_title);
                cartClick = itemView.findViewById(R.id.cartClick);
                mDateAndTimeText=(TextView)itemView.findViewById(R.id.recycle_date_time);
                mRepeatInfoText=(TextView)itemView.findViewById(R.id.recycle_repeat_info);
                mActiveImage=(ImageView)itemView.findViewById(R.id.active_image);
                mThumbnailImage=(ImageView)itemView.findViewById(R.id.thumbnail_image);
                delete_image=(ImageView)itemView.findViewById(R.id.delete_image);

            }

            /**
             * Shows the title and a round thumbnail holding its first character, or "A" when the
             * title is null or empty. A new random palette colour is picked on every bind, so a
             * row's colour can change when it is rebound.
             */
            public void setReminderTitle(String titleText){
                mTitleText.setText(titleText);

                String letter = "A";

                if(titleText != null && !titleText.isEmpty()){
                    letter = titleText.substring(0, 1);
                }

                int color = mColorGenerator.getRandomColor();

                // Create a new TextDrawable for our image's background
                mDrawableBuilder = TextDrawable.builder().buildRound(letter, color);
                mThumbnailImage.setImageDrawable(mDrawableBuilder);
            }

            /**
             * The caller passes only the reminder's time, so no date is shown here.
             */
            public void setReminderDateTime(String dateAndTimeText){
                mDateAndTimeText.setText(dateAndTimeText);
            }

            /**
             * "true" gives text such as "Every 1 Day(s)" and "false" gives "Repeat Off". Any other
             * value leaves the text as it was.
             */
            public void setReminderRepeatInfo(String repeat, String repeatNum, String repeatType){
                if (repeat.equals("true")) {
                    mRepeatInfoText.setText("Every " + repeatNum + " " + repeatType + "(s)");
                }else if(repeat.equals("false")){
                    mRepeatInfoText.setText("Repeat Off");
                }
            }

            /**
             * Shows the on or off bell for "true" or "false". Any other value keeps the previous
             * image.
             */
            public void setActiveImage(String active){
                if(active.equals("true")){
                    mActiveImage.setImageResource(R.drawable.ic_notifications_on_white_24dp);
                }else if(active.equals("false")){
                    mActiveImage.setImageResource(R.drawable.ic_notifications_off_grey600_24dp);
                }
            }

            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so the click handler does not also fire.
                mMultiSelector.setSelected(this, true);
                return true;
            }
        }

        /**
         * The count argument is not read. The call empties the list and refreshes every row.
         */
        public void setItemCount(int itemCount) {
            mItems.clear();
            notifyDataSetChanged();
        }

        /**
         * Empties mItems whatever the position and sends no change notification.
         */
        public void onDeleteItem(int position) {

            mItems.clear();
        }

        /**
         * Returns early on an empty list. Otherwise it removes the row and animates its removal. A
         * position outside the list makes ArrayList throw.
         */
        public void removeItemSelected(int position) {

            if (mItems.isEmpty()) {
                return;
            }
            mItems.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public VerticalItemHolder onCreateViewHolder(ViewGroup container, int viewType) {
            // Each new holder resets reminderArrayList and opens a ReminderDatabase handle, which
            // the delete icon uses for multi-time rows.
            final LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View itemView = inflater.inflate(R.layout.recycle_items, container, false);
            reminderArrayList = new ArrayList<>();
            reminderDatabase = new ReminderDatabase(mContext);
            return new VerticalItemHolder(itemView,this);
        }

        @Override
        public void onBindViewHolder(VerticalItemHolder holder, final int position) {

            // position is captured at bind time. The click listeners below read mItems at that
            // index when tapped, which is why removeAt rebinds the rows after a removal.
            holder.setReminderTitle(mItems.get(position).getTitle());
            holder.setReminderDateTime(mItems.get(position).getTime());
            holder.setReminderRepeatInfo(mItems.get(position).getRepeat(), mItems.get(position).getRepeatNo(), mItems.get(position).getRepeatType());
            holder.setActiveImage(mItems.get(position).getActive());
            // A tap opens the reminder for editing.
            holder.itemView.setOnClickListener(v -> selectReminder(mItems.get(position).getID()));

            holder.delete_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A comma in the time marks a row holding several dose times. Its dialog lists
                    // each reminder stored under the same title, and each can be deleted there. A
                    // single-time row gets a yes/no confirmation instead.
                    if (mItems.get(position).getTime().contains(",")) {

                        reminderArrayList = reminderDatabase.getReminderId(mItems.get(position).getTitle());
                        ViewGroup viewGroup = mView.findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.custom_reminder_list, viewGroup, false);
                        RecyclerView reminderList = dialogView.findViewById(R.id.reminderList);
                        reminderList.setLayoutManager(new LinearLayoutManager(mContext));
                        reminderList.addItemDecoration(new DividerItemDecoration(reminderList.getContext(), DividerItemDecoration.VERTICAL));
                        reminderList.setHasFixedSize(true);
                        reminderList.setAdapter(new RemiderAdapter(mContext, reminderArrayList));

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setView(dialogView);

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Delete Reminder");
                        builder.setMessage("Are you sure you want to delete?");

                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {

                                // The row leaves the list at once, before the server answers. On a
                                // "True" reply, setData rebuilds the list from the database.
                                deleteAddress(mItems.get(position));
                                removeAt(position);

                            }
                        });

                        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();

                    }
                }
            });
        }

        /**
         * Removes the row and then rebinds every row from that position onward, so their captured
         * positions and listeners match the shortened list.
         */
        public void removeAt(int position) {

            mItems.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mItems.size());
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Returns an item holding the fixed strings "1" through "6".
         */
        public ReminderItem generateDummyData() {

            return new ReminderItem("1", "2", "3", "4", "5", "6");
        }

        /**
         * The count argument is not read. The method copies each stored reminder into parallel
         * lists, sorts the indexes by date and time, and emits items in that order, recording
         * position → database ID in IDmap. If reminder 0 is later than reminder 1, the order is
         * [1, 0], so IDmap maps 0 to reminder 1's ID and 1 to reminder 0's ID.
         */
        public List<ReminderItem> generateData(final int count) {

            ArrayList<ReminderItem> items = new ArrayList<ReminderItem>();

            List<Reminder> reminders = rb.getAllReminders();
            List<String> tits = new ArrayList<String>();
            List<String> repe = new ArrayList<String>();
            List<String> repNo = new ArrayList<String>();
            List<String> repType = new ArrayList<String>();
            List<String> act = new ArrayList<String>();
            List<String> InstakeType = new ArrayList<String>();
            List<String> InDailyDose = new ArrayList<String>();
            List<String> InDoseIntake = new ArrayList<String>();
            List<Integer> ID = new ArrayList<Integer>();
            List<String> dateAndTime = new ArrayList<String>();
            List<DateTimeSorter> sortedDateAndTime = new ArrayList<DateTimeSorter>();

            for (Reminder rm : reminders) {

                tits.add(rm.getTitle());
                dateAndTime.add(rm.getDate() + " " + rm.getTime());
                repe.add(rm.getRepeat());
                repNo.add(rm.getRepeatNo());
                repType.add(rm.getRepeatType());
                act.add(rm.getActive());
                InstakeType.add(rm.getRemindType());
                InDailyDose.add(rm.getRemindDailyDose());
                InDoseIntake.add(rm.getRemindDoseIntake());
                ID.add(rm.getID());
            }

            // Pairs each original index with its date-time text, so after sorting the index still
            // points into the parallel lists.
            int i = 0;
            for (String k : tits) {
                sortedDateAndTime.add(new DateTimeSorter(i, dateAndTime.get(i)));
                i++;
            }

            Collections.sort(sortedDateAndTime, new DateTimeComparator());

            int j = 0;
            for (DateTimeSorter k : sortedDateAndTime) {
                int x = k.getIndex();
                items.add(new ReminderItem(tits.get(x), dateAndTime.get(x), repe.get(x), repNo.get(x), repType.get(x), act.get(x)));
                IDmap.put(j, ID.get(x));
                j++;
            }

            return items;

        }

        /**
         * Orders DateTimeSorter entries by their parsed date-time. Text that does not parse raises
         * IllegalArgumentException out of the sort.
         */
        public class DateTimeComparator implements Comparator {
            DateFormat f = new SimpleDateFormat("dd/mm/yyyy hh:mm");

            public int compare(Object a, Object b) {
                String o1 = ((DateTimeSorter) a).getDateTime();
                String o2 = ((DateTimeSorter) b).getDateTime();
                try {
                    return f.parse(o1).compareTo(f.parse(o2));
                } catch (final ParseException e) {
                    throw new IllegalArgumentException(e);
                }

            }
        }

        /**
         * Plain holder for one row's display strings, in the order generateData fills them.
         */
        public class ReminderItem {
            public String mTitle;
            public String mDateTime;
            public String mRepeat;
            public String mRepeatNo;
            public String mRepeatType;
            public String mActive;

            public ReminderItem(String title, String dateandtime, String repeat, String repeatno, String repeattype, String active) {
                this.mTitle = title;
                this.mDateTime = dateandtime;
                this.mRepeat = repeat;
                this.mRepeatNo = repeatno;
                this.mRepeatType = repeattype;
                this.mActive = active;
            }
        }

        private void showCustomDialog() {
        }
    }

    /**
     * Lists the reminders sharing one title, one dose time per row, each with its own delete
     * button that goes through deleteAddress just like a single-time row.
     */
    public class RemiderAdapter extends RecyclerView.Adapter<RemiderAdapter.ProductViewHolder> {

        private List<Reminder> productList = null;
        private Context mCtx;
        String Status;
        String Messages;
        String M_key;
        String address_id;
        String UserAdrID;
        String frag_name;
        ProgressDialog customProgressDialogue;
        private LayoutInflater inflater;

        //getting the context and product list with constructor
        public RemiderAdapter(Context mCtx, List<Reminder> productList) {
            this.mCtx = mCtx;
            this.productList = productList;
            inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(mCtx);
            // This adapter builds its own dialog per holder, but the delete flow shows the
            // fragment's dialog.
            customProgressDialogue = new ProgressDialog(mCtx);

            View view = inflater.inflate(R.layout.reminder_delete_layout, parent, false);

            return new ProductViewHolder(view);
        }

        /**
         * Returns the reminder's database ID, boxed as an Object.
         */
        public Object getItem(int position) {

            return productList.get(position).getID();
        }

        /**
         * Every row reports item ID 0.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public void onBindViewHolder(final ProductViewHolder holder, final int position) {
            //getting the product of the specified position

            String _24HourTime = productList.get(position).getTime();
            // Turns the stored 24-hour time into 12-hour form, so "14:05" shows as "02:05 PM" with
            // the locale's AM/PM marker. If parsing fails, the stack trace is printed and the
            // timer text is left unchanged.
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
            try {
                Date _24HourDt = _24HourSDF.parse(_24HourTime);
                System.out.println(_24HourDt);
                holder.timer.setText(_12HourSDF.format(_24HourDt));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Delete Reminder");
                    builder.setMessage("Are you sure you want to delete?");

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {

                            deleteAddress(productList.get(position));
                            removeAt(position);

                        }
                    });

                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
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
         * Same removal as in SimpleAdapter: the row is dropped and later rows are rebound so their
         * positions stay correct.
         */
        public void removeAt(int position) {
            productList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, productList.size());
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView timer;
            ImageView delete;

            public ProductViewHolder(View itemView) {
                super(itemView);

                timer = itemView.findViewById(R.id.timer);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }

    /**
     * Posts the customer ID and the reminder's server ID. Only an exact "True" status counts as
     * success. The local row is then deleted, the daily dose count minus one is passed with the
     * server ID to UpdateReminder, and the list is reloaded, so a dose count of "3" becomes "2".
     */
    private void deleteAddress(final Reminder reminder) {

        //Progress Dialogue
        customProgressDialogue.show();
        customProgressDialogue.setCancelable(false);
        customProgressDialogue.setCanceledOnTouchOutside(false);

        RequestQueue requestQueue = getRequestQueue();

        //Volley Starts
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/api_ecom/delete_reminder", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // The dialog is dismissed before parsing, so even a malformed response does
                    // not leave it on screen.
                    customProgressDialogue.dismiss();
                    JSONObject json = new JSONObject(response);
                    Log.e("person", String.valueOf(json));

                    Status           = json.getString("status");
                    Log.i("name", Status);
                    Messages         = json.getString("messages");


                    if (Status.equals("True")) {

                        rb.deleteReminder(reminder);
                        int nog = Integer.parseInt(reminder.getRemindDailyDose()) - 1;

                        rb.UpdateReminder(String.valueOf(nog) , reminder.getRemindID());
                        setData();

                    } else if (Status.equalsIgnoreCase("False")) {

                        customProgressDialogue.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the local row is kept, but the list row was already removed
                // by the caller. It returns on the next reload.
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                customProgressDialogue.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                params.put("CustomrtID", customerId);
                // RemindID is the server's ID for the reminder, not the local database ID.
                params.put("RemindID", reminder.getRemindID());
                Log.e("TAG_ID" , reminder.getRemindID());
                Log.e("TAG_ID1" , customerId);
                return params;
            }
        };

        // Waits 10,000 ms per attempt, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strReq);
    }

}
