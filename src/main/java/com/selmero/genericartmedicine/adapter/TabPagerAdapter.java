/*
 * Feeds a three-tab pager. getItem creates a fresh fragment for each position and getPageTitle
 * returns the matching string resource, so both methods must use the same position order.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.CancledOrderFragment;
import com.selmero.genericartmedicine.fragment.CompletedFragment;
import com.selmero.genericartmedicine.fragment.OngoingFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new OngoingFragment();
        } else if (position == 1) {
            return new CompletedFragment();

        } else  {
            // Any position other than 0 or 1 lands here; with getCount returning 3, that is only
            // position 2.
            return new CancledOrderFragment();
        }

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return context.getString(R.string.OngoingFragment);

        else if (position == 1)
            return context.getString(R.string.CompletedFragment);

        else
            return context.getString(R.string.cancel_denied);
    }

    @Override
    public int getCount() {
        // Adding a tab means raising this count and extending both if-chains together.
        return 3;
    }
}
