/*
 * Inflates the third reminder screen and keeps the host activity as its context; onCreateView
 * leaves the action bar unchanged.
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

public class Reminder_Third_Fragment extends Fragment {
    Context mContext;
    TextView titleBar;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not applied.
        mView = inflater.inflate(R.layout.fragment_reminder_third, null);
        mContext = getActivity();
        return mView;
    }

    /**
     * Builds the same custom action bar as the other reminder screens, but sets the literal text
     * "Home" as the title. It needs mContext assigned first and MainFragment as the host.
     */
    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_layout_cart, null);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText("Home");
        ImageView cartClick = v.findViewById(R.id.cartClick);
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }


}
