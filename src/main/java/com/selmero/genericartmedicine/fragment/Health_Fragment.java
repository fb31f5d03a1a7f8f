/*
 * Shows the health section as a tabbed pager, where a TabLayout is bound to a ViewPager whose
 * pages come from TabPagerHealthAdapter. The adapter is built on this fragment's child fragment
 * manager, so the pages live inside this fragment. Creating the view also makes the host
 * activity's bottom navigation visible again. CustomToolbarTitle swaps the action bar content for
 * a custom view titled with the health string.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.adapter.TabPagerHealthAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

public class Health_Fragment extends Fragment {

    Context mContext;
    View mView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    TextView titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_health, null);
        mContext= getActivity();

        tabLayout = (TabLayout)mView.findViewById(R.id.tabLayout2);
        viewPager = (ViewPager)mView.findViewById(R.id.viewPager2);

        mContext = getActivity();
        FragmentManager manager = getChildFragmentManager();
        // The child manager ties the page fragments to this fragment's lifecycle. The cast assumes
        // the host activity is a FragmentActivity.
        TabPagerHealthAdapter pagerAdapter = new TabPagerHealthAdapter((FragmentActivity) mContext, manager);
        // Assumes the activity layout has a bottom_navigation view, since a null lookup would make
        // setVisibility throw. The lab appointment list hides this view, so it is shown again
        // here.
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
        bottomNavigationView.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);

        // Builds one tab per adapter page from the adapter's page titles and keeps the selected
        // tab and the swiped page in step.
        tabLayout.setupWithViewPager(viewPager);

        return mView;
    }

    /**
     * Requires the host activity to be MainFragment with a support action bar, and needs mContext
     * to be set first by onCreateView.
     */
    private void CustomToolbarTitle() {
        AppCompatActivity appCompatActivity = ((MainFragment) getActivity());
        ActionBar actionBr = appCompatActivity.getSupportActionBar();
        actionBr.setDisplayHomeAsUpEnabled(true);
        actionBr.setDisplayShowTitleEnabled(false);
        actionBr.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custom_layout_cart,null);
        titleBar = customView.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.health));
        ImageView img = customView.findViewById(R.id.cartClick);
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(customView);
    }
}
