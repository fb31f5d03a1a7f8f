/*
 * Shows a privacy-policy screen. onCreateView inflates fragment_fragment_privacy_policy, hides the
 * host's bottom navigation, and installs a custom toolbar with the privacy_policy title string.
 * The home icon restarts MainFragment and finishes the current activity; the back arrow defers to
 * the activity's back handling. The stored customer id is read from the "ServiceUser" preferences.
 * findViewById has an empty body, so the layout is shown as it was inflated. The host activity
 * must be a MainFragment for the action bar casts to succeed.
 */
package com.selmero.genericartmedicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class PrivacyAndPolicy_Fragment extends Fragment {

    View mView;

    Context mContext;

    SessionManager sessionManager;

    private Fragment selectedFragmentNav;

    TextView titleBar;
    SharedPreferences pref;
    String customerId;
    ImageView home_id, back_arrow;

    public PrivacyAndPolicy_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_fragment_privacy_policy, null);
        mContext = getActivity();

        findViewById();

        // If the activity has no bottom_navigation view, the lookup gives null and the next line
        // throws.
        BottomNavigationView navigation = (BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation);
        navigation.setVisibility(View.GONE);
        pref = mContext.getSharedPreferences("ServiceUser", Context.MODE_PRIVATE);
        sessionManager = new SessionManager(mContext);
        // Gives an empty string when no customerId has been stored.
        customerId = pref.getString("customerId", "");
        CustomToolbarTitle();

        return mView;
    }

    /**
     * Swaps fragment_container for the given fragment and adds the swap to the back stack, so back
     * returns to this screen.
     */
    private void CallFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Turns off the default title and up arrow, then puts custom_toolbar_home in the action bar
     * with its title and both icon listeners set before setCustomView.
     */
    private void CustomToolbarTitle() {
        ActionBar actionBar = ((MainFragment) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_toolbar_home, null);
        back_arrow = (ImageView) v.findViewById(R.id.back);
        home_id = v.findViewById(R.id.id_Home);
        titleBar = v.findViewById(R.id.titleBar);
        titleBar.setText(mContext.getString(R.string.privacy_policy));
        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainFragment.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((MainFragment) getActivity()).getSupportActionBar().setCustomView(v);
    }

    /**
     * Binds nothing, because this screen reads no views from mView.
     */
    private void findViewById() {

    }
}
