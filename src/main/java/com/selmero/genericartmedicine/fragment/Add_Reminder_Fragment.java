/*
 * Shows the add-reminder screen inside a host activity that must be MainFragment, because the
 * toolbar code casts to it. onCreateView inflates the layout, hides the bottom navigation and
 * reads the stored customerId from the "ServiceUser" preferences. It then prepares a transparent
 * ProgressDialog and installs a custom toolbar. The toolbar carries the Add Reminder title, a home
 * button that restarts MainFragment, and a back button that defers to the activity's back
 * handling.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.DbHandler;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Add_Reminder_Fragment extends Fragment {

    private View mView;
    Context mContext = null;
    TextView titleBar;
    ImageView back_arrow, home_id;


    //Bottom menu
    BottomNavigationView bottomNavigation;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    DbHandler dbHandler;
    SQLiteDatabase sqLiteDatabase;


    String Status, Messages, M_key, customerId;
    SharedPreferences pref;
    ProgressDialog customProgressDialogue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.add_reminder_fragment, null);

        //getting context
        mContext = getActivity();

        findViewById();

        dbHandler = new DbHandler(mContext);

        //Hiding bottom navigation menu
        bottomNavigation.setVisibility(View.GONE);

        //Getting customer id with the help of shared preference
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // Defaults to an empty string when no customerId has been stored.
        customerId = pref.getString("customerId", "");

        //Initializing progress customProgressDialogue
        customProgressDialogue = new ProgressDialog(mContext, R.style.TransparentProgressDialog);

        CustomToolbarTitle();


        return mView;
    }

    /**
     * Replaces the support action bar's title and up arrow with custom_toolbar_home. The cast
     * throws ClassCastException under any host other than MainFragment, and the method needs the
     * activity to already have its action bar.
     */
    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toolbar_home, null);

        //Initilizing imageviews nd textviews
        back_arrow = view.findViewById(R.id.back);
        home_id = view.findViewById(R.id.id_Home);
        titleBar = view.findViewById(R.id.titleBar);

        //Setting the title
        titleBar.setText(mContext.getString(R.string.add_reminder));

        //Setting on click listner on home button
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Implementing intent
                Intent intent = new Intent(mContext, MainFragment.class);
                // Starting a fresh MainFragment and finishing the current one leaves no old copy
                // to return to on Back.
                startActivity(intent);

                getActivity().finish();

            }
        });

        //Setting on click listner on back button
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defers to the activity, which pops the fragment back stack when it has an entry.
                getActivity().onBackPressed();
            }
        });

        // The custom view is attached only after its title and listeners are set.
        ActionBar mActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        mActionBar.setCustomView(view);
    }





    private void findViewById() {
    }
}
