package com.selmero.genericartmedicine.fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selmero.genericartmedicine.R;

/**
 * The medicine reminder screen. Despite its name it is an Activity: it hosts AlarmListFragment in
 * frame_layout, where the list, AddAlarmFragment and AlarmAdapter swap their screens.
 */
public class AlarmMainFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_main);
        setTitle(R.string.my_reminder);
        // After a recreation the fragment manager restores the shown screen itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new AlarmListFragment()).commit();
        }
    }
}
