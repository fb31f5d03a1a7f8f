/*
 * Shows the notification screen as a swipeable pager with two tabs, "Offers" and "Updates".
 * Notification_tab_adapter builds their pages from the tab count. A page-change listener and a
 * tab-selected listener keep the selected tab and the visible page in step in both directions. The
 * action bar gets a custom view whose title is the notification string.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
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
import com.selmero.genericartmedicine.adapter.Notification_tab_adapter;
import com.google.android.material.tabs.TabLayout;

public class Notification_Fragment extends Fragment {
    View mView;
    Context mContext;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView titleBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification, null);

        mContext = getActivity();

        // mContext must be set before this call, because the toolbar inflater and the title string
        // both come from it.
        CustomToolbarTitle();
        tabLayout = mView.findViewById(R.id.tabLayout);
        viewPager = mView.findViewById(R.id.viewPager);

        tabLayout.addTab(tabLayout.newTab().setText("Offers"));
        tabLayout.addTab(tabLayout.newTab().setText("Updates"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The count passed here is 2, taken from the two addTab calls above, so adding a tab also
        // changes how many pages the adapter is told about.
        final Notification_tab_adapter adapter= new Notification_tab_adapter(mContext,
                getChildFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A swipe to another page selects the matching tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tapped tab moves the pager to the page with the same position.
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return mView;
    }


    /**
     * Shows the up button and replaces the action bar title with a custom layout. The host
     * activity must be MainFragment, or the cast throws ClassCastException.
     */
    private void CustomToolbarTitle() {

        ActionBar supportActionBar = ((MainFragment) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayShowCustomEnabled(true);
        //Get Layout Inflate of the activity and attach it with activity Actionbar
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_layout_cart, null);

        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.notification));

        ImageView cartClick = v.findViewById(R.id.cartClick);

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);

    }
}
