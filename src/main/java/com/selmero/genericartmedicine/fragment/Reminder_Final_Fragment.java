/*
 * Inflates the final reminder screen and puts a custom layout in the host action bar. The layout
 * carries the reminder title string, and the up arrow is enabled.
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

import com.selmero.genericartmedicine.R;

public class Reminder_Final_Fragment extends Fragment {
    Context mContext;
    TextView titleBar;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not applied.
        mView = inflater.inflate(R.layout.fragment_reminder_final, null);
        mContext = getActivity();
        // Runs after mContext is set because the toolbar code inflates through it and reads its
        // string from it.
        CustomToolbarTitle();
        return mView;
    }

    private void CustomToolbarTitle() {
        // The host must be MainFragment for this cast; the standard title is turned off in favour
        // of the custom view.
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_layout_cart, null);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.reminder));
        ImageView cartClick = v.findViewById(R.id.cartClick);
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }


}
