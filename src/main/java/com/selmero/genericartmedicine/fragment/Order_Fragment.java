/*
 * Shows a tabbed screen whose pages come from TabPagerAdapter and are linked to a tab strip
 * through a ViewPager. When the view is created, it makes the shared bottom navigation visible,
 * replaces the action bar content with a custom toolbar titled with the my_medicine string, and
 * reads the customer id from the "ServiceUser" preferences. The back key and the toolbar back
 * arrow both switch the bottom navigation to its home item.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.TabPagerAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

public class Order_Fragment extends Fragment {

    View mView;
    Context mContext;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    BottomNavigationView bottomNavigation;
    private Fragment selectedFragmentNav;
    TextView titleBar, title_bar_hello, cart_counter, notify_count;
    ImageView home_id, back_arrow;

    RelativeLayout notification_counter, counter_layout;

    SharedPreferences pref;
    String customerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_order, null);
        mContext = getActivity();
        bottomNavigation = getActivity().findViewById(R.id.bottom_navigation);
        tabLayout = mView.findViewById(R.id.tabLayout);
        viewPager = mView.findViewById(R.id.viewPager);
        bottomNavigation.setVisibility(View.VISIBLE);

        // Using the child fragment manager makes the tab pages nested fragments owned by this
        // fragment, so they are removed with it instead of staying in the activity's manager.
        TabPagerAdapter adapter = new TabPagerAdapter(mContext, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);

        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        customerId = pref.getString("customerId", "");
        CustomToolbarTitle();
        return mView;
    }

    private void CustomToolbarTitle() {
        // The host activity has to be MainFragment; under any other activity this cast throws
        // ClassCastException.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = customView.findViewById(R.id.back);
        home_id = customView.findViewById(R.id.id_Home);
        titleBar = customView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.my_medicine));


        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainFragment again and finishes the current activity instance.
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the home item hands navigation to the bottom navigation's listener,
                // the same path the back key takes.
                bottomNavigation.setSelectedItemId(R.id.home);
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customView);
    }

    private void CallFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding to the back stack before replacing lets the back button bring back the fragment
        // being replaced.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() == null) {
            return;
        }

        // The root view needs focus to get key events through the listener set below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event of the back key is consumed and turned into a switch to
                // home; other events return false and are handled as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    bottomNavigation.setSelectedItemId(R.id.home);
                    return true;
                }
                return false;
            }
        });
    }
}
