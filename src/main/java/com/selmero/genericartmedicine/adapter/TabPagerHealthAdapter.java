/*
 * Feeds a two-tab pager whose fragments and titles are chosen by the same position test: 0 for the
 * first tab and anything else for the second.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.AppointmentFormFragment;
import com.selmero.genericartmedicine.fragment.Lab_test_Fragment;

public class TabPagerHealthAdapter extends FragmentPagerAdapter {

    private Context context;

    public TabPagerHealthAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AppointmentFormFragment();
        } else {
            return new Lab_test_Fragment();
        }

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return context.getString(R.string.DoctorApptFragment);

        else
            return context.getString(R.string.LabTestsFragment);

    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 are requested while this stays 2; a larger count would repeat the
        // second tab for the extra pages.
        return 2;
    }
}
