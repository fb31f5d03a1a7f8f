/*
 * Inflates the layout for the updates notification page and keeps the host activity as its
 * context; there is no other setup.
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

public class Notification_updates_Fragment extends Fragment {
    View mView;
    Context mContext;
    TextView titleBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification_update, null);

        mContext = getActivity();

        return mView;
    }


    /**
     * Puts a custom layout titled with the home string into the action bar. It reads mContext, so
     * it can only run after onCreateView, and it needs MainFragment as the host activity.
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
        titleBar.setText(mContext.getString(R.string.home));

        ImageView cartClick = v.findViewById(R.id.cartClick);

        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);

    }
}
