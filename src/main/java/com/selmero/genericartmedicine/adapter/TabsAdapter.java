/*
 * Feeds a two-tab pager using the state-saving adapter, which keeps only saved state for pages
 * that leave the window instead of retaining their fragments. Titles come from string resources
 * through the context's Resources.
 */
package com.selmero.genericartmedicine.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.Tab_Enquiry_Fragment;
import com.selmero.genericartmedicine.fragment.Tab_Prescription_Fragment;

public class TabsAdapter extends FragmentStatePagerAdapter {
    private Context mContext;

    public TabsAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions outside 0 and 1 return null here and in getPageTitle; a getCount of 2 keeps
        // the pager from asking for them.
        if (position == 0){
            Tab_Enquiry_Fragment fragment = new Tab_Enquiry_Fragment();
            return fragment;
        }else if (position == 1){
           Tab_Prescription_Fragment fragment = new Tab_Prescription_Fragment();
            return fragment;
        }else
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position==0){
            return mContext.getResources().getString(R.string.mp_enquiry);
        }else if (position==1){
            return mContext.getResources().getString(R.string.mp_prescripption);
        }else
        return null;
    }

    @Override
    public int getCount() {
        // Must stay in step with the two branches above, or the pager receives a null fragment.
        return 2;
    }
}
