/*
 * Lists the alarms stored in the local database. onCreateView loads them through
 * DbHandler.getAlarmList, shows an empty-list message when there are none, and binds them to
 * AlarmAdapter in a vertical RecyclerView. The floating button replaces the content of
 * frame_layout with AddAlarmFragment and records the step on the back stack. Pressing Back
 * restarts the MainFragment activity instead of leaving through the back stack.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.AlarmAdapter;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.model.AlarmModel;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends Fragment {

    RecyclerView recyclerView;
    AlarmAdapter myAdapter;
    FloatingActionButton actionButton;
    List<AlarmModel> alarmModel;
    Context mContext;
    DbHandler helper;
    TextView emptyListText;
    SQLiteDatabase sqldb;


    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_alarm_list, container, false);

        mContext = getActivity();
        alarmModel = new ArrayList<>();
        helper = new DbHandler(mContext);

        actionButton = v.findViewById(R.id.btn_add_alarm);
        recyclerView = v.findViewById(R.id.alarm_list_recycler);
        emptyListText = v.findViewById(R.id.empty_list_text);

        // This replaces the empty list created above. Alarms are read only here, so the list
        // reflects the database as it was when the view was built.
        alarmModel = helper.getAlarmList();

        if (alarmModel.size() == 0){
            emptyListText.setVisibility(View.VISIBLE);
        } else {
            emptyListText.setVisibility(View.GONE);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding to the back stack means Back from the add-alarm screen rebuilds this
                // view, which reloads the alarm list.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, new AddAlarmFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        recyclerView.setLayoutManager( new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        myAdapter = new AlarmAdapter(alarmModel, mContext);
        recyclerView.setAdapter(myAdapter);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of Back is handled. It starts a new MainFragment activity
                    // and finishes this one rather than popping a fragment, and every other key is
                    // passed on by returning false.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        Intent intent = new Intent(mContext, MainFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }
}
