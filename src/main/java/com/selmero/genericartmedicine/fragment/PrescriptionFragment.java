/*
 * Builds a tabbed screen. onCreateView inflates fragment_prescription, binds a TabLayout and a
 * ViewPager, and links them through a TabsAdapter that is built on this fragment's child fragment
 * manager. Before that, CustomToolbarTitle hides the host's bottom navigation and installs a
 * custom toolbar with the book_lab_test title string, a home icon and a back arrow. It also reads
 * the stored customer id from the "ServiceUser" preferences. The host activity must be a
 * MainFragment for the action bar casts to succeed.
 */
package com.selmero.genericartmedicine.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

public class PrescriptionFragment extends Fragment {

    View mView;
    Context mContext;
    SessionManager sessionManager;
    String Status;
    String Messages;
    String customerId;
    private ProgressDialog dialog;
    private Fragment selectedFragmentNav;
    TextView titleBar;
    ImageView home_id, back_arrow;
    ViewPager viewPager;
    TabLayout tabLayout;
    TabsAdapter tabsAdapter;
    public PrescriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_prescription, null);
        mContext = getActivity();
        mContext = getActivity();
        // Binds tabLayout and viewPager from mView, so it must come after inflation and before the
        // adapter is attached.
        findViewById();
        dialog = new ProgressDialog(mContext);
        sessionManager = new SessionManager(mContext);
        SharedPreferences pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        // Gives an empty string when no customerId has been stored.
        customerId = pref.getString("customerId", "");
        CustomToolbarTitle();
        // The adapter gets getChildFragmentManager(), so the pages are held by this fragment's
        // child manager.
        tabsAdapter = new TabsAdapter(getChildFragmentManager(),mContext);
        viewPager.setAdapter(tabsAdapter);
        // Tabs are built from the adapter set on the line above and stay in step with the pager as
        // the user swipes.
        tabLayout.setupWithViewPager(viewPager);
        return mView;
    }

    /**
     * A private helper, not View's method of the same name; it only reads views from mView.
     */
    private void findViewById() {
        tabLayout = mView.findViewById(R.id.tab_layout);
        viewPager =  mView.findViewById(R.id.view_pager);
    }

    /**
     * Also hides the bottom navigation before it swaps the action bar's title for
     * custom_toolbar_home. The home icon starts MainFragment anew and finishes the current
     * activity. The back arrow defers to the activity's back handling.
     */
    private void CustomToolbarTitle() {
        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);

        // Nothing in this fragment makes the navigation visible again.
        navigation.setVisibility(View.GONE);
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = (ImageView) v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.book_lab_test));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }
}
