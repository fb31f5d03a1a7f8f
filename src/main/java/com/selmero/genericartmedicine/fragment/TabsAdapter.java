package com.selmero.genericartmedicine.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmero.genericartmedicine.R;

/**
 * Two pages: page 0 is MyPrescriptionFragment, page 1 is RequestPrescriptionFragment.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {

    Context context;

    /**
     * The Context is kept only for reading title strings.
     */
    public TabsAdapter(FragmentManager supportFragmentManager, Context allMedicineFragment) {
       super(supportFragmentManager);
        this.context = allMedicineFragment;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        if (position == 0) { // if the position is 0 we are returning the First tab
            fragment = new MyPrescriptionFragment();
        } else if (position == 1)
                // Else clause it checks tab positions apart from zero position
        {
            fragment = new RequestPrescriptionFragment();
        }

        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        if (position == 0) {
            title = context.getString(R.string.mp_my_presc);
        } else if (position == 1) {
            title = context.getString(R.string.request_prescription);
        }

        return title;
    }

    @Override
    public int getCount() {
        // Returns the number of Tabs. Here the number is 2.
        return 2;
    }
}
