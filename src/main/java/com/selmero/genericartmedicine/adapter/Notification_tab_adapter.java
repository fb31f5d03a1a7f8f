package com.selmero.genericartmedicine.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmero.genericartmedicine.fragment.Notification_offers_Fragment;
import com.selmero.genericartmedicine.fragment.Notification_updates_Fragment;

/**
 * The notification screen's two pages: offers first, then updates. The tabs are added by the
 * screen itself, so no titles are given here.
 */
public class Notification_tab_adapter extends FragmentStatePagerAdapter {

    private int totalTabs;

    public Notification_tab_adapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Notification_offers_Fragment();
        } else {
            return new Notification_updates_Fragment();
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
